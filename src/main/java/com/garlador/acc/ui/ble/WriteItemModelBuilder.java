/*
 * Lists the setters for one write row: id, styled title and value, a writing flag and a
 * no-argument click callback. WriteItemModel_ implements each setter and returns itself.
 */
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

    WriteItemModelBuilder id(CharSequence id);

    WriteItemModelBuilder title(SpannableStringBuilder title);

    WriteItemModelBuilder value(SpannableStringBuilder value);

    WriteItemModelBuilder ifWriting(boolean ifWriting);

    WriteItemModelBuilder listener(Function0<Unit> listener);
}
