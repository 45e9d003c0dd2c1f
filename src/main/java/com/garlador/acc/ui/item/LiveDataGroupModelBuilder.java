/*
 * Declares the chained setters through which Epoxy model-building code configures a live-data
 * group row: identity, layout, lifecycle listeners, and the title, canShow, expandValue and
 * listOfCopy values. Every method returns the builder so calls can be chained in one expression,
 * and LiveDataGroupModel_ implements each one by returning itself.
 */
package com.garlador.acc.ui.item;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.garlador.acc.model.Item;

import java.util.List;

/**
 * Epoxy's build-scope marker for builder-style model declarations.
 */
@EpoxyBuildScope
public interface LiveDataGroupModelBuilder {

    LiveDataGroupModelBuilder id(long id);

    LiveDataGroupModelBuilder id(long id1, long id2);

    LiveDataGroupModelBuilder id(CharSequence id);

    LiveDataGroupModelBuilder id(CharSequence key, long id);

    LiveDataGroupModelBuilder id(CharSequence key, CharSequence... otherKeys);

    LiveDataGroupModelBuilder id(Number... ids);

    LiveDataGroupModelBuilder layout(int layoutRes);

    LiveDataGroupModelBuilder onBind(OnModelBoundListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelBoundListener);

    LiveDataGroupModelBuilder onUnbind(OnModelUnboundListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelUnboundListener);

    LiveDataGroupModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelVisibilityStateChangedListener);

    LiveDataGroupModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelVisibilityChangedListener);

    LiveDataGroupModelBuilder title(String title);

    LiveDataGroupModelBuilder canShow(boolean canShow);

    LiveDataGroupModelBuilder expandValue(int expandValue);

    /**
     * The implementation stores this list by reference and does not copy it, so later edits to the
     * list reach the model.
     */
    LiveDataGroupModelBuilder listOfCopy(List<Item> listOfCopy);

    LiveDataGroupModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
