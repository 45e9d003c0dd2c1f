/*
 * Opens a line chart dialog for the item given at construction, with a callback that does nothing.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item
import com.garlador.acc.ui.widget.BleLineChartDialog

internal class ChartDialogHandler(
        private val item: Item,
        private val fragment: ConfigTabFragment,
    ) : (Item) -> Unit {
        override fun invoke(item: Item) {
            // The chart uses the stored item, not the item passed to invoke.
            BleLineChartDialog.instance(this@ChartDialogHandler.item, NoOpCallback)
                .show(fragment.childFragmentManager, "liuchenxi")
        }
    }
