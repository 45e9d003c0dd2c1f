package com.garlador.acc.ui.config

import com.garlador.acc.model.Item

internal class ConfigItemClickHandler(private val fragment: ConfigTabFragment) : (Item) -> Unit {

    override fun invoke(it: Item) {
        // Only the item at offset 1209 must pass checkPassword before acting.
        if (it.offset == 1209) {
            fragment.checkPassword(ItemClickAction(fragment, it))
        } else {
            fragment.onItemClicked(it)
        }
    }
}
