package com.garlador.acc.ui.item;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface LiveEventModelBuilder {

    LiveEventModelBuilder id(long p0);

    LiveEventModelBuilder id(long p0, long p1);

    LiveEventModelBuilder id(CharSequence p0);

    LiveEventModelBuilder id(CharSequence p0, long p1);

    LiveEventModelBuilder id(CharSequence p0, CharSequence... p1);

    LiveEventModelBuilder id(Number... p0);

    LiveEventModelBuilder layout(int p0);

    LiveEventModelBuilder onBind(OnModelBoundListener<LiveEventModel_, LiveEventHolder> p0);

    LiveEventModelBuilder onUnbind(OnModelUnboundListener<LiveEventModel_, LiveEventHolder> p0);

    LiveEventModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LiveEventModel_, LiveEventHolder> p0);

    LiveEventModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LiveEventModel_, LiveEventHolder> p0);

    /**
     * Defaults to 0 after reset.
     */
    LiveEventModelBuilder level(int p0);

    /**
     * Boxed, so null is allowed; it is also the value after reset.
     */
    LiveEventModelBuilder timestamp(Long p0);

    /**
     * Null is allowed; equality treats two nulls as equal.
     */
    LiveEventModelBuilder title(String p0);

    LiveEventModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback p0);
}
