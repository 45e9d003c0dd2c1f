/*
 * Declares chained setters for configuring a live-event row model: identity, layout, lifecycle
 * listeners, and the level, timestamp and title values. LiveEventModel_ implements each one by
 * returning itself, so the calls can be chained in one expression.
 */
package com.garlador.acc.ui.item;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Epoxy's build-scope marker for builder-style model declarations.
 */
@EpoxyBuildScope
public interface LiveEventModelBuilder {

    LiveEventModelBuilder id(long id);

    LiveEventModelBuilder id(long id1, long id2);

    LiveEventModelBuilder id(CharSequence id);

    LiveEventModelBuilder id(CharSequence key, long id);

    LiveEventModelBuilder id(CharSequence key, CharSequence... otherKeys);

    LiveEventModelBuilder id(Number... ids);

    LiveEventModelBuilder layout(int layoutRes);

    LiveEventModelBuilder onBind(OnModelBoundListener<LiveEventModel_, LiveEventHolder> onModelBoundListener);

    LiveEventModelBuilder onUnbind(OnModelUnboundListener<LiveEventModel_, LiveEventHolder> onModelUnboundListener);

    LiveEventModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LiveEventModel_, LiveEventHolder> onModelVisibilityStateChangedListener);

    LiveEventModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LiveEventModel_, LiveEventHolder> onModelVisibilityChangedListener);

    /**
     * The implementation compares and hashes level as a plain int, and its reset restores 0.
     */
    LiveEventModelBuilder level(int level);

    /**
     * Takes a boxed Long, so null is accepted; reset in the implementation sets it back to null.
     */
    LiveEventModelBuilder timestamp(Long timestamp);

    LiveEventModelBuilder title(String title);

    LiveEventModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
