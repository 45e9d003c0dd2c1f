package com.garlador.acc.ui.ble;

import android.text.SpannableStringBuilder;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface WriteItemModelBuilder {

    WriteItemModelBuilder id(CharSequence p0);

    WriteItemModelBuilder title(SpannableStringBuilder p0);

    WriteItemModelBuilder value(SpannableStringBuilder p0);

    WriteItemModelBuilder ifWriting(boolean p0);

    WriteItemModelBuilder listener(Function0<Unit> p0);
}
