/*
 * Callback that shows a BleWriteFragment for this item's key in the fragment's child fragment
 * manager, tagged BleWrite.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item
import com.garlador.acc.ui.ble.BleWriteFragment

internal class BleWriteAction(
    private val item: Item,
    private val fragment: ConfigTabFragment
) : () -> Unit {

    override fun invoke() {
        BleWriteFragment.instance(item.itemKey, false)
            .show(fragment.childFragmentManager, "BleWrite")
    }
}
