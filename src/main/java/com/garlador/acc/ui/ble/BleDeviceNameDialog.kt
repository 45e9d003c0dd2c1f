/*
 * Dialog that asks for a device name and hands it to the listener only when it is non-empty and
 * made of ASCII letters, digits and underscores; otherwise it shows a toast and stays open.
 * setListener returns the dialog for chaining.
 */
package com.garlador.acc.ui.ble

import android.os.Bundle
import android.view.View
import android.widget.Toast

import by.kirich1409.viewbindingdelegate.viewBinding

import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentBleDeviceNameBinding
import com.garlador.acc.ui.helper.NoTitleDialogFragment

import java.util.regex.Pattern

class BleDeviceNameDialog : NoTitleDialogFragment(R.layout.fragment_ble_device_name) {

    private val vb: FragmentBleDeviceNameBinding by viewBinding()

    private lateinit var listener: (String) -> Unit

    /**
     * The * also matches an empty string, which is why emptiness is checked separately.
     */
    private val patten: Pattern = Pattern.compile("^[a-zA-Z0-9_]*$")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = vb.run {
        buttonCancel.setOnClickListener { dismissAllowingStateLoss() }
        buttonOk.setOnClickListener {
            val text = editText.text.toString()
            // For example "Node_1" passes, while "Node 1" fails on the space and shows the toast.
            if (text.isNotEmpty() && patten.matcher(editText.text.toString()).matches()) {
                listener(text)
                dismissAllowingStateLoss()
            } else {
                Toast.makeText(requireContext(), R.string.toolbar_modify_name_tip, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun setListener(listener: (String) -> Unit) = apply {
        this.listener = listener
    }

    companion object {
        fun instance() = BleDeviceNameDialog()
    }
}
