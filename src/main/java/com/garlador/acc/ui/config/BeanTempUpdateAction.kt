/*
 * When invoked, refreshes the live copy of this item's tempX and then pushes a new tabs state so
 * the screen redraws.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import kotlinx.coroutines.flow.update

internal class BeanTempUpdateAction(
    private val item: Item,
    private val fragment: ConfigTabFragment
) : () -> Unit {

    override fun invoke() {
        // If no live item matches the key, nothing is changed, but the refresh below still runs.
        val liveItem = AppManager.rt.findItemOrNull(item.itemKey)
        if (liveItem != null) {
            if (liveItem.unSelect) {
                liveItem.tempX = null
            } else {
                liveItem.tempX = 1L
            }
        }

        //vm刷新显示
        fragment.viewModel.tabs.update {
            // A fresh timestamp makes the copied state unequal to the old one, so the state flow
            // emits even when nothing else changed.
            it.copy(
                timestamp = System.currentTimeMillis()
            )
        }
    }
}
