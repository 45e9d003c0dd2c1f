/*
 * Builder calls for a warning group model; WarningGroupModel_ stores the title and the item list
 * and returns itself.
 */
package com.garlador.acc.ui.config;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.garlador.acc.model.Item;

import java.util.List;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface WarningGroupModelBuilder {

    WarningGroupModelBuilder id(CharSequence id);

    WarningGroupModelBuilder title(String title);

    WarningGroupModelBuilder listOfCopy(List<Item> listOfCopy);
}
