/*
 * Four Context extensions open AlertDialogs that edit an Item's value and report it through
 * listener. Each returns silently when x is null, starts from tempX or else x, and keeps the
 * choice in a local var that the click lambdas capture. OK passes the value with remote false, the
 * write button passes it with true, and cancel passes nothing. toggle maps the value to two fixed
 * rows, select to one option key, selectMore to a bitmask over option keys, and number to a
 * DialogValueOptimizeView.
 */
package com.garlador.acc.ui.config

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.garlador.acc.R
import com.garlador.acc.model.Item
import com.garlador.acc.ui.widget.DialogValueOptimizeView

/**
 * Row 1 is preselected only when the value is exactly 1, so a value of 5 opens on row 0. A tap
 * stores the row index, 0 or 1, as the new value.
 */
fun Context.toggle(
    copyOfItem: Item,
    listener: (value: Long, remote: Boolean) -> Unit
) {
    // Without x no dialog opens, even if tempX is set.
    copyOfItem.x ?: return
    var result = copyOfItem.tempX ?: copyOfItem.x ?: return
    AlertDialog.Builder(this)
        .setTitle(copyOfItem.title)
        .setSingleChoiceItems(
            R.array.toggle, if (result == 1L) 1 else 0
        ) { _, which ->
            result = which.toLong()
        }
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            listener(result, false)
        }
        .setNeutralButton(R.string.toolbar_write) { _, _ ->
            listener(result, true)
        }
        .create()
        .show()
}

fun Context.selectMore(copyOfItem: Item, listener: (value: Long, remote: Boolean) -> Unit) {
    copyOfItem.x ?: return
    var result = copyOfItem.tempX ?: copyOfItem.x ?: return
    copyOfItem.options?.let {
        val valueArray = it.toList()
        // Row i is checked when the bit at key i is set: value 5 with keys 0, 1 and 2 checks rows
        // 0 and 2.
        val checkedItems = valueArray.map { (result.toInt() shr it.first.toInt()) % 2 == 1 }.toBooleanArray()
        val items = valueArray.map { it.second.title }.toTypedArray<CharSequence>()
        AlertDialog.Builder(this)
            .setTitle(copyOfItem.title)
            .setMultiChoiceItems(
                items, checkedItems
            ) { dialog, which, isChecked ->
                // Entry 8 can never be checked
                if (which == 8) { (dialog as AlertDialog).listView.setItemChecked(which, false) ; checkedItems[which] = false } else checkedItems[which] =isChecked
                // Keeps result in step with the rows, so the write button passes the new selection.
                val bit = 1L shl valueArray[which].first.toInt()
                // Clearing ANDs with the inverted bit, so every other bit of result stays as it
                // was.
                result = if (checkedItems[which]) result or bit else result and bit.inv()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                var outputTemp: UShort = 0u
                // Rebuilds the mask from the rows' keys: checked rows of keys 0 and 2 give 0b101 = 5.
                for (i in items.indices) {
                    // outputTemp starts at 0, so OK sends only the bits of checked option keys.
                    // The write button sends result, which also keeps any other bits of the
                    // starting value.
                    val bit = valueArray[i].first.toInt()
                    outputTemp =
                        if (checkedItems[i]) (1u shl bit).toUShort() or outputTemp else (1u shl bit).inv().toUShort() and outputTemp
                }
                result = outputTemp.toLong() and 0xFFFF
                listener(result, false)
            }
            .setNeutralButton(R.string.toolbar_write) { _, _ ->
                listener(result, true)
            }
            .create().apply {
                // This runs once the list exists and unchecks row 8 even when the starting value
                // had its bit set. getChildAt gives null if that row is not on screen.
                setOnShowListener {
                    listView.getChildAt(8)?.isEnabled = false
                    listView.setItemChecked(8, false)
                }
                show()
            }
    }
}

/**
 * The preselected row is the first option whose key equals the value. With no match, indexOfFirst
 * gives -1 and no row starts checked.
 */
fun Context.select(copyOfItem: Item, listener: (value: Long, remote: Boolean) -> Unit) {
    copyOfItem.x ?: return
    var result = copyOfItem.tempX ?: copyOfItem.x ?: return
    // A null options map opens no dialog.
    copyOfItem.options?.let {
        val valueArray = it.toList()
        AlertDialog.Builder(this)
            .setTitle(copyOfItem.title)
            .setSingleChoiceItems(
                valueArray.map { i -> i.second.title }.toTypedArray(),
                valueArray.indexOfFirst { it.first == result }
            ) { _, which ->
                result = valueArray[which].first
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener(result, false)
            }
            .setNeutralButton(R.string.toolbar_write) { _, _ ->
                listener(result, true)
            }
            .create()
            .show()
    }
}

fun Context.number(copyOfItem: Item, listener: (value: Long, remote: Boolean) -> Unit) {
    copyOfItem.x ?: return
    var result = copyOfItem.tempX ?:  copyOfItem.x ?: return
    AlertDialog.Builder(this)
        .setTitle(copyOfItem.title)
        .setView(DialogValueOptimizeView(this).apply {
            // A null report from the view keeps the previous result. step defaults to 1, and x,
            // checked above, is passed next to the current value.
            setValue(result,copyOfItem.x!!,copyOfItem.max,copyOfItem.min,copyOfItem.k,copyOfItem.b,copyOfItem.step ?: 1L,copyOfItem.unit) { result = it?: result } })
        .setPositiveButton(resources.getString(android.R.string.ok)) { _, _ ->
            listener(result, false)
        }
        .setNeutralButton(R.string.toolbar_write) { _, _ ->
            listener(result, true)
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
        .show()
}
