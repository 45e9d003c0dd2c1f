package com.garlador.acc.ui.config

import com.garlador.acc.model.Item
import com.garlador.acc.ui.widget.BleLineChartDialog

internal class BleChartItemClick(private val fragment: ConfigTabFragment) : (Item) -> Unit {

    override fun invoke(it: Item) {
        // The update action passed here lets the dialog set tempX and refresh tabs.
        BleLineChartDialog.instance(
            item = it, BeanTempUpdateAction(it, fragment)
        ).show(fragment.childFragmentManager, "janedoe")
    }
}
