/*
 * Handles a newly picked value for the item behind one copied item. The copy supplies only the
 * key; all reads and writes go to the live item found in AppManager.rt. Two duplicate checks come
 * first and return without changing anything. Only when both pass are neighbour items, reached by
 * adding small numbers to the key, shown, hidden or given new options and units. The value then
 * becomes the item's tempX and the tabs flow gets a new timestamp. A refused value shows a Toast
 * through requireContext, which throws if the fragment is no longer attached.
 */
package com.garlador.acc.ui.config

import android.widget.Toast
import com.garlador.acc.R
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.CurveType
import com.garlador.acc.model.Item
import com.garlador.acc.model.Option
import com.garlador.acc.model.Tabs
import kotlinx.coroutines.flow.update

/**
 * Handles a value picked for one item. It rejects duplicates, updates dependent items, stores the
 * value as pending and asks for a password when needed.
 */
class PickedValueHandler(
    private val itemOfCopy: Item,
    private val fragment: ConfigTabFragment
) : (Long, Boolean) -> Unit {

    /**
     * singleValue matters only at the end: when it is true and the value differs from item.x, a
     * write is started through checkPassword; when it is false the value just stays pending.
     */
    override fun invoke(newValueLong: Long, singleValue: Boolean) {
        // Looks up the live item by the copy's key and does nothing if the key is no longer found.
        val item = AppManager.rt.findItemOrNull(itemOfCopy.itemKey) ?: return

        // A non-zero value may not already be used by another item of the same group
        if (fragment.itemKeyList.contains(item.itemKey)) {
            // Runs only for items listed in fragment.itemKeyList; every other item skips the group
            // check. Each listed key is looked up again, and keys that are no longer found are
            // skipped.
            for (itemKeyTem in fragment.itemKeyList) {
                val itemTem =
                    AppManager.rt.findItemOrNull(itemKeyTem.toInt()) ?: continue
                // Skips the item itself, so picking its own current value is not refused.
                if (itemTem.itemKey != item.itemKey) {
                    // A pending value wins over the stored one, so unsaved choices of other items
                    // count as taken. Zero is never treated as a duplicate.
                    val xx = itemTem.tempX ?: itemTem.x
                    // Example: if another listed item has tempX 3 and x 5, picking 3 is refused
                    // and picking 5 is accepted, because tempX hides x. Picking 0 always passes.
                    if (xx != null && xx == newValueLong && newValueLong.toInt() != 0) {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.app_exists,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // Returns before the value is stored, so the rejected value never reaches
                        // tempX.
                        return
                    }
                }
            }
        }

        //input port
        if ((item.offset == 1700 || item.offset == 1715 || item.offset == 1730)
            && fragment.viewModel.inputPort.values.contains(newValueLong.toInt()) && newValueLong.toInt() != 0
        ) {
            // Offsets 1700, 1715 and 1730 may not take a port already in inputPort, except zero.
            // This check runs before the dependent items below are changed, so a refused value
            // leaves them as they were.
            Toast.makeText(
                fragment.requireContext(),
                fragment.resources.getString(R.string.app_exists),
                Toast.LENGTH_SHORT
            ).show()
            // Returning here also skips the tempX assignment and the tabs update, so neither
            // changes for a refused port.
            return
        }

        // Show or hide the items that depend on this one
        if (listOf(1700, 1715, 1730, 1745, 1760).contains(item.offset)) {
            // The three items at key+2 to key+4 depend on this one. A value of 0 sets their show
            // to 1. Any other value sets it to 0 and drops their pending value.
            for (itemKeyTem in 2..4) {
                // key+1 is never touched here, and neighbours that are not found are skipped.
                val itemTem =
                    AppManager.rt.findItemOrNull(itemOfCopy.itemKey + itemKeyTem) ?: continue
                // Example: picking 0 for an item at offset 1700 and key 40 sets isShow to 1 on
                // keys 42, 43 and 44; picking 7 sets it to 0 there and clears their tempX.
                if (newValueLong == 0L)
                    itemTem.isShow = 1
                else {
                    itemTem.isShow = 0
                    // A hidden neighbour is left with no pending value, so only its stored x
                    // remains.
                    itemTem.tempX = null
                }
            }

        }

        // Sensor type changed: update curve options and units of the following items
        if (listOf(1300, 1350, 1400, 1450, 1500).contains(item.offset)) {
            // The 18 items after the sensor item follow its type. Values 0 and 4 mark them
            // unSelect.
            for (itemKeyTem in 1..18) {
                // Neighbours that are not found are skipped, so near the end of the key range only
                // the items that exist are updated.
                val itemTem =
                    AppManager.rt.findItemOrNull(itemOfCopy.itemKey + itemKeyTem) ?: continue
                // Set for every neighbour first, and branches below may override it. For example,
                // offset 1500 with type 1 ends with key+1 unSelect true, although type 1 alone
                // gives false.
                itemTem.unSelect = (newValueLong.toInt() == 0 || newValueLong.toInt() == 4)
                // Types 1, 2 and 3 rebuild options and units; 0, 4 and any other value fall to the
                // else branch.
                when (newValueLong.toInt()) {
                    1 -> {
                        // Only the item right after the sensor item gets a new curve list.
                        if (itemKeyTem == 1) {
                            when (item.offset) {
                                // Offset 1500 gets no curve list; its key+1 item is only marked
                                // unSelect and keeps its options and tempX.
                                1500 -> {
                                    itemTem.unSelect = true
                                }

                                else -> {
                                    // If curveTypeBean has no Temperature entry, the key+1 item
                                    // keeps its old options and tempX.
                                    AppManager.curveTypeBean["Temperature"]?.let {
                                        // When language is not 0, every class1 must contain a '/',
                                        // or split("/")[1] throws IndexOutOfBoundsException.
                                        val options = hashMapOf<Long, Option>()
                                        // The list index becomes the option key. Each class1 holds
                                        // both names split by "/": the first when language is 0,
                                        // else the second.
                                        it.map { it.class1 }
                                            .forEachIndexed { index, s ->
                                                options[index.toLong()] = Option(
                                                    if (AppManager.language == 0) s.split("/")[0]
                                                    else s.split("/")[1]
                                                )
                                            }
                                        // Offset 1450 puts its custom curves at keys 2 and 3,
                                        // replacing any list entries there.
                                        if (item.offset == 1450) {
                                            // Example: with three Temperature curves, keys 0 to 2
                                            // come from the list; then key 2 is overwritten and
                                            // key 3 is added, leaving four options.
                                            options[2] =
                                                Option(if (AppManager.language == 0) "自定义4-20mA曲线" else "Custom 4-20mA Curve")
                                            options[3] =
                                                Option(if (AppManager.language == 0) "自定义电压曲线" else "Custom Voltage Curve")
                                        }
                                        itemTem.options = options
                                        // The option set was replaced, so the selection restarts
                                        // at key 0.
                                        itemTem.tempX = 0
                                    }
                                }
                            }
                        }

                        // These offsets after the sensor item show values in the sensor's unit.
                        if (itemKeyTem in listOf(6, 9, 12, 13, 16, 17)) itemTem.unit = "℃"
                        // The item at key+3 picks the display unit; its choice resets to the first
                        // unit.
                        if (itemKeyTem == 3) {
                            itemTem.tempX = 0
                            val options = hashMapOf<Long, Option>()
                            options[0] = Option("℃")
                            options[1] = Option("℉")
                            itemTem.options = options
                        }
                    }

                    // Same steps as type 1, with the Pressure curve list, kPa as the unit and
                    // three unit choices.
                    2 -> {
                        if (itemKeyTem == 1) {
                            when (item.offset) {
                                1500 -> {
                                    itemTem.unSelect = true
                                }

                                else -> {
                                    // With no Pressure entry, key+1 keeps its old options and
                                    // tempX; the unit changes below still run.
                                    AppManager.curveTypeBean["Pressure"]?.let {
                                        val options = hashMapOf<Long, Option>()
                                        it.map { it.class1 }
                                            .forEachIndexed { index, s ->
                                                options[index.toLong()] =
                                                    Option(if (AppManager.language == 0) s.split("/")[0] else s.split("/")[1])
                                            }
                                        if (item.offset == 1450) {
                                            options[2] =
                                                Option(if (AppManager.language == 0) "自定义4-20mA曲线" else "Custom 4-20mA Curve")
                                            options[3] =
                                                Option(if (AppManager.language == 0) "自定义电压曲线" else "Custom Voltage Curve")
                                        }
                                        itemTem.options = options
                                        itemTem.tempX = 0
                                    }
                                }
                            }
                        }
                        // Example: a pressure sensor gives the items at key+6, +9, +12, +13, +16
                        // and +17 the unit kPa, and key+3 the choices kPa, bar and psi with kPa
                        // selected.
                        if (itemKeyTem in listOf(6, 9, 12, 13, 16, 17)) itemTem.unit = "kPa"
                        if (itemKeyTem == 3) {
                            itemTem.tempX = 0
                            val options = hashMapOf<Long, Option>()
                            options[0] = Option("kPa")
                            options[1] = Option("bar")
                            options[2] = Option("psi")
                            itemTem.options = options
                        }
                    }

                    // Same steps with the Level curve list; the unit item at key+3 is left with a
                    // single choice, %.
                    3 -> {
                        if (itemKeyTem == 1) {
                            when (item.offset) {
                                1500 -> {
                                    itemTem.unSelect = true
                                }

                                else -> {
                                    AppManager.curveTypeBean["Level"]?.let {
                                        val options = hashMapOf<Long, Option>()
                                        it.map { it.class1 }
                                            .forEachIndexed { index, s ->
                                                options[index.toLong()] =
                                                    Option(if (AppManager.language == 0) s.split("/")[0] else s.split("/")[1])
                                            }
                                        if (item.offset == 1450) {
                                            options[2] =
                                                Option(if (AppManager.language == 0) "自定义4-20mA曲线" else "Custom 4-20mA Curve")
                                            options[3] =
                                                Option(if (AppManager.language == 0) "自定义电压曲线" else "Custom Voltage Curve")
                                        }
                                        itemTem.options = options
                                        itemTem.tempX = 0
                                    }
                                }
                            }
                        }
                        if (itemKeyTem in listOf(6, 9, 12, 13, 16, 17)) itemTem.unit = "%"
                        if (itemKeyTem == 3) {
                            itemTem.tempX = 0
                            val options = hashMapOf<Long, Option>()
                            options[0] = Option("%")
                            itemTem.options = options
                        }
                    }

                    else -> {
                        // Other types clear the pending value of all 18 items, including key+1 and
                        // key+3.
                        itemTem.tempX = null
                    }
                }

            }
        }

        // Only the pending value is set; x keeps the stored value.
        item.tempX = newValueLong

        // A new timestamp makes the copied Tabs unequal, so the StateFlow emits even when nothing
        // else changed.
        fragment.viewModel.tabs.update {
            // update is a compare-and-set loop on the MutableStateFlow, so the copy may be rebuilt
            // if tabs is changed concurrently, but only one result is stored.
            it.copy(timestamp = System.currentTimeMillis())
        }

        // A password is only asked for single-value picks that differ from the stored x.
        if (singleValue && (item.x == null || newValueLong != item.x)) {
            // Example: with x = 5, picking 5 only stores tempX, while picking 6, or any value
            // while x is null, passes the action to checkPassword. The action holds the live item,
            // whose tempX already has the new value.
            fragment.checkPassword(BleWriteAction(item, fragment))
        }
    }
}
