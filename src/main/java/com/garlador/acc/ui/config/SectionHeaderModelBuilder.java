/*
 * Builder calls for a section header model; SectionHeaderModel_ implements each by storing the
 * value and returning itself.
 */
package com.garlador.acc.ui.config;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface SectionHeaderModelBuilder {

    SectionHeaderModelBuilder id(CharSequence id);

    SectionHeaderModelBuilder title(String title);

    SectionHeaderModelBuilder expanded(boolean expanded);

    /**
     * Function0<Unit> is the type a Kotlin () -> Unit lambda compiles to.
     */
    SectionHeaderModelBuilder listener(Function0<Unit> listener);
}
