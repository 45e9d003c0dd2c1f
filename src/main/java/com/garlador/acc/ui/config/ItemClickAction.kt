/*
 * Wraps one item as a no-argument callback that hands it to the fragment's click handling.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item

internal class ItemClickAction(
    private val fragment: ConfigTabFragment,
    private val item: Item,
) : () -> Unit {
    override fun invoke() {
        fragment.onItemClicked(item)
    }
}
