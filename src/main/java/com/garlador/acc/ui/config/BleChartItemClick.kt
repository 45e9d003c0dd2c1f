/*
 * Click handler that opens a chart dialog for the clicked item, handing it a BeanTempUpdateAction
 * bound to the same item and fragment.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item
import com.garlador.acc.ui.widget.BleLineChartDialog

internal class BleChartItemClick(private val fragment: ConfigTabFragment) : (Item) -> Unit {

    override fun invoke(item: Item) {
        BleLineChartDialog.instance(
            item = item, BeanTempUpdateAction(item, fragment)
        ).show(fragment.childFragmentManager, "janedoe")
    }
}
