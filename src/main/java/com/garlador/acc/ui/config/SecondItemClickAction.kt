/*
 * Same forwarding as ItemClickAction: invoking it passes the stored item to the fragment's click
 * handling.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item

internal class SecondItemClickAction(
            private val fragment: ConfigTabFragment,
            private val item: Item,
        ) : () -> Unit {
            override fun invoke() {
                fragment.onItemClicked(item)
            }
        }
