/*
 * Stateless adapter exposing Context.select as a function value, and the act callback is handed
 * through unchanged.
 */
package com.garlador.acc.ui.config

import android.content.Context
import com.garlador.acc.model.Item

internal object SelectItemAction : (Context, Item, (Long, Boolean) -> Unit) -> Unit {

    override fun invoke(context: Context, item: Item, act: (Long, Boolean) -> Unit) {
        context.select(item, act)
    }
}
