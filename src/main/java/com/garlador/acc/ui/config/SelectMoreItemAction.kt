/*
 * Same shape as the other item actions, but forwards to Context.selectMore with the item and
 * callback unchanged.
 */
package com.garlador.acc.ui.config

import android.content.Context
import com.garlador.acc.model.Item

internal object SelectMoreItemAction : (Context, Item, (Long, Boolean) -> Unit) -> Unit {

    override fun invoke(context: Context, item: Item, act: (Long, Boolean) -> Unit) {
        context.selectMore(item, act)
    }
}
