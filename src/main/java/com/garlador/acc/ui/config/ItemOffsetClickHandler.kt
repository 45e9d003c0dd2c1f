/*
 * Routes a clicked item: offset 1209 first goes through the fragment's password check, and every
 * other offset goes straight to click handling.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item

internal class ItemOffsetClickHandler(
        private val fragment: ConfigTabFragment,
    ) : (Item) -> Unit {
        override fun invoke(itemOfCopy: Item) {
            if (itemOfCopy.offset == 1209) { // 该条目需先校验密码
                fragment.checkPassword(ItemClickAction(fragment, itemOfCopy))
            } else {
                fragment.onItemClicked(itemOfCopy)
            }
        }
    }
