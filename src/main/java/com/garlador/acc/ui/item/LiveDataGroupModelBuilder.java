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
 * EpoxyBuildScope stops nested Kotlin builder lambdas from implicitly calling an outer builder.
 */
@EpoxyBuildScope
public interface LiveDataGroupModelBuilder {

    LiveDataGroupModelBuilder id(long p0);

    LiveDataGroupModelBuilder id(long p0, long p1);

    LiveDataGroupModelBuilder id(CharSequence p0);

    LiveDataGroupModelBuilder id(CharSequence p0, long p1);

    /**
     * The key and all the extra keys together form one id.
     */
    LiveDataGroupModelBuilder id(CharSequence p0, CharSequence... p1);

    LiveDataGroupModelBuilder id(Number... p0);

    LiveDataGroupModelBuilder layout(int p0);

    /**
     * Passing null removes the listener. Whether a listener is set or not affects model equality.
     */
    LiveDataGroupModelBuilder onBind(OnModelBoundListener<LiveDataGroupModel_, LiveDataGroupHolder> p0);

    LiveDataGroupModelBuilder onUnbind(OnModelUnboundListener<LiveDataGroupModel_, LiveDataGroupHolder> p0);

    LiveDataGroupModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> p0);

    LiveDataGroupModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> p0);

    LiveDataGroupModelBuilder title(String p0);

    LiveDataGroupModelBuilder canShow(boolean p0);

    /**
     * Defaults to 0 after reset.
     */
    LiveDataGroupModelBuilder expandValue(int p0);

    /**
     * The list is compared by its contents, so changing it after the model is added counts as a
     * state change.
     */
    LiveDataGroupModelBuilder listOfCopy(List<Item> p0);

    LiveDataGroupModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback p0);
}
