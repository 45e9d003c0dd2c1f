/*
 * Two dialogs for the settings screen: slaveId reads a number from an inflated input field and
 * passes it on only when it is a usable address, and about shows the app name with its version.
 */
package com.garlador.acc.ui.setting

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garlador.acc.R
import com.garlador.acc.manager.AppManager

/**
 * Asks for the controller's Modbus address (1..247), prefilled with the current one. Anything
 * else is refused with a toast and the listener is not called.
 */
fun slaveId(context: Context, listener: (address: Int) -> Unit) {
    // Inflated without a parent; AlertDialog's setView places it.
    val view = LayoutInflater.from(context).inflate(R.layout.view_config_input, null, false)
    val editText = view.findViewById<EditText>(R.id.edit_text)
    editText.inputType = InputType.TYPE_CLASS_NUMBER
    editText.setText(AppManager.slaveId.toString())
    AlertDialog.Builder(context)
        .setTitle(if (AppManager.language == 0) "设备地址" else "Device Address")
        .setView(view)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val address = editText.text.trim().toString().toIntOrNull()
            // toIntOrNull gives null for trimmed text that is blank, not digits or beyond Int; for
            // example " 17 " passes as 17, while 0 and 248 are refused.
            if (address == null || address !in 1..247) {
                Toast.makeText(context, R.string.app_invalid_result, Toast.LENGTH_SHORT).show()
            } else {
                listener(address)
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
        .show()
}

fun about(context: Context) {
    // set_about_version is a format string whose placeholder receives the version text.
    AlertDialog.Builder(context)
        .setTitle(R.string.app_name)
        .setMessage(String.format(context.getString(R.string.set_about_version), "1.0.0.1"))
        .setPositiveButton(android.R.string.ok, null)
        .create()
        .show()
}
