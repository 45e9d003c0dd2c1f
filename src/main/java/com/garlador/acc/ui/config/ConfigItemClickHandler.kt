/*
 * Routes item clicks: an item with offset 1209 first goes through checkPassword with an
 * ItemClickAction to run, and every other item goes straight to onItemClicked.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item

internal class ConfigItemClickHandler(private val fragment: ConfigTabFragment) : (Item) -> Unit {

    override fun invoke(item: Item) {
        if (item.offset == 1209) {
            fragment.checkPassword(ItemClickAction(fragment, item))
        } else {
            fragment.onItemClicked(item)
        }
    }
}
