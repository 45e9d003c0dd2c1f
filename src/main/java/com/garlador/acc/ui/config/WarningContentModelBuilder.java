/*
 * Builder calls for a warning row model; WarningContentModel_ stores each value and returns
 * itself.
 */
package com.garlador.acc.ui.config;

import com.airbnb.epoxy.EpoxyBuildScope;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface WarningContentModelBuilder {

    WarningContentModelBuilder id(CharSequence id);

    WarningContentModelBuilder title(String title);
}
