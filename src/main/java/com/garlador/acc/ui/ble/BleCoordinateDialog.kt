/*
 * Dialog that shows currentNum in a text field and, on OK, passes the entered value as a Float to
 * the listener, then dismisses. Cancel dismisses without calling it. setListener returns the
 * dialog so it can be chained after instance().
 */
package com.garlador.acc.ui.ble

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentBleCoordinateDialogBinding
import com.garlador.acc.ui.helper.NoTitleDialogFragment

class BleCoordinateDialog : NoTitleDialogFragment(R.layout.fragment_ble_coordinate_dialog) {

    private val vb: FragmentBleCoordinateDialogBinding by viewBinding()

    /**
     * Read once in onViewCreated, so it must be set before the view is created.
     */
    var currentNum = 0

    private lateinit var listener: (Float) -> Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = vb.run {
        editText.setText(currentNum.toString())

        buttonCancel.setOnClickListener { dismissAllowingStateLoss() }
        buttonOk.setOnClickListener {
            // An empty field becomes 0 so the parse below has a number.
            if (editText.text.toString().isEmpty()) {
                editText.setText("0")
            }
            // Values above 32767 are capped, e.g. 40000 becomes 32767 in the field and is what the
            // listener gets.
            if (editText.text.toString().toFloat() > 32767f) {
                editText.setText("32767")
            }
            listener(editText.text.toString().toFloat())
            dismissAllowingStateLoss()
        }
    }

    fun setListener(listener: (Float) -> Unit) = apply {
        this.listener = listener
    }

    companion object {
        fun instance() = BleCoordinateDialog()
    }
}
