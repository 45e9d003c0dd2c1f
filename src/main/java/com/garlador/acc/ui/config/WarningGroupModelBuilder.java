package com.garlador.acc.ui.config;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.garlador.acc.model.Item;

import java.util.List;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface WarningGroupModelBuilder {

    WarningGroupModelBuilder id(CharSequence p0);

    WarningGroupModelBuilder title(String p0);

    WarningGroupModelBuilder listOfCopy(List<Item> p0);
}
