package com.garlador.acc.ui.config;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface SectionHeaderModelBuilder {

    SectionHeaderModelBuilder id(CharSequence p0);

    SectionHeaderModelBuilder title(String p0);

    SectionHeaderModelBuilder expanded(boolean p0);

    SectionHeaderModelBuilder listener(Function0<Unit> p0);
}
