/*
 * Lists the setters for one config group row: id, title, its item list and two callbacks that each
 * receive an Item. ConfigGroupModel_ implements them and returns itself from each.
 */
package com.garlador.acc.ui.config;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.garlador.acc.model.Item;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface ConfigGroupModelBuilder {

    ConfigGroupModelBuilder id(CharSequence id);

    ConfigGroupModelBuilder title(String title);

    ConfigGroupModelBuilder listOfCopy(List<Item> listOfCopy);

    ConfigGroupModelBuilder listener(Function1<? super Item, Unit> listener);

    ConfigGroupModelBuilder chartItemClick(Function1<? super Item, Unit> chartItemClick);
}
