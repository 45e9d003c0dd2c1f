/*
 * Shows and edits local settings: the config tab switch (behind a password), the device slave
 * address, the Bluetooth name, the app language and an About entry. A renamed device gets a series
 * of 06 write requests, then an 03 read whose bytes go into AppManager.name; a collector that runs
 * only while the view is resumed keeps the name label in step with that flow. Changing the
 * language disconnects BLE if it is connected, saves the choice, shows a short notice and then
 * restarts the process into MainActivity. A correct password is cached in the view model so later
 * config changes skip the prompt.
 */
package com.garlador.acc.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.processphoenix.ProcessPhoenix
import com.garlador.acc.MainActivity
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentSettingLocalBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.model.SystemProps
import com.garlador.acc.ui.ble.BleDeviceNameDialog
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request06
import com.garlador.acc.ui.helper.makeRequestOfCustomName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingLocalFragment : MainViewModelFragment(R.layout.fragment_setting_local) {
    /**
     * Binding delegate tied to the fragment's view, so it is only read from onViewCreated onward.
     */
    private val vb by viewBinding(FragmentSettingLocalBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The collector restarts on each resume; every emission re-formats the label from
                // the stored name and falls back to app_name when that name is null or empty.
                AppManager.name.collectLatest {
                    vb.tvBluetoothName.setValue(String.format(resources.getString(R.string.app_bluetooth_name),
                        AppManager.name.value.takeIf { !it.isNullOrEmpty() } ?: resources.getString(R.string.app_name)))
                }
            }
        }
        vb.tvConfiguration.setOnClickListener {
            checkPassword {
                // Holds the picked index as a Long; index 1 is preselected when configSwitch is
                // on, otherwise 0, and nothing is applied until OK.
                var result: Long = if (AppManager.configSwitch) 1 else 0
                AlertDialog.Builder(requireContext())
                    .setTitle(resources.getString(R.string.app_choose_config))
                    .setSingleChoiceItems(R.array.show_config, if (result == 1L) 1 else 0) { _, which ->
                        result = which.toLong()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val isConfig = result == 1L
                        // The view model flow is updated before the choice is saved, so tab
                        // observers react at once.
                        viewModel.changeConfigTab.update { isConfig }
                        AppManager.saveConfigSwitch(isConfig)
                    }
                    .create().show()
            }
        }
        vb.tvDeviceAddress.setOnClickListener {
            // The entered address is stored in AppManager and also saved as SystemProps after
            // conversion with toByte.
            slaveId(requireContext()) { address ->
                AppManager.slaveId = address
                // Read requests take their address from the saved system props.
                AppManager.saveSystemProps(SystemProps(address.toByte()))
                vb.tvDeviceAddress.setValue(String.format(resources.getString(R.string.set_device_address),
                    AppManager.slaveId))
            }
        }
        vb.tvVersion.setOnClickListener {
            about(requireContext())
        }
        // 关于
        vb.tvVersion.setValue(String.format(resources.getString(R.string.set_about_version),
            "1.0.0.1"))
        // Sets the label at once, with the same fallback, before the resumed collector first runs.
        vb.tvBluetoothName.setValue(String.format(resources.getString(R.string.app_bluetooth_name),
            AppManager.name.value.takeIf { !it.isNullOrEmpty() } ?: resources.getString(R.string.app_name)))
        vb.tvBluetoothName.setOnClickListener {
            BleDeviceNameDialog.instance().setListener {
                lifecycleScope.launch(Dispatchers.IO) {
                    // Each value goes to its own register from 1230 upward: index 0 goes to 1230,
                    // index 3 to 1233. The ten registers from 1230 are then read back.
                    makeRequestOfCustomName(it).forEachIndexed { index, value ->
                        viewModel.bleWorker.sendRequest06(Request06(index + 1230, value))
                    }
                    // 写完自定义之后，读取蓝牙名称
                    val bytes = viewModel.bleWorker.sendRequest03(Request03(1230, 10))
                    // A null response leaves the stored name unchanged; the update is made on the
                    // main thread.
                    if (bytes != null) {
                        withContext(Dispatchers.Main) {
                            // 交换顺序
                            // Updating the flow lets the RESUMED collector above refresh the
                            // label.
                            AppManager.updateName(bytes)
                        }
                    }
                }
            }.show(childFragmentManager, "Customize")
        }
        vb.tvLanguageChange.setOnClickListener {
            // Starts from the saved language; the dialog preselects index 1 only when it is 1,
            // otherwise index 0.
            var result = AppManager.language
            AlertDialog.Builder(requireContext())
                .setTitle(resources.getString(R.string.app_choose_language))
                .setSingleChoiceItems(R.array.show_language, if (result == 1) 1 else 0) { _, which ->
                    result = which
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (viewModel.bleState.value == BleState.Connected) {
                        (requireActivity() as MainActivity).disConnectBle()
                    }
                    AppManager.saveLanguage(result)
                    // Run in a coroutine so the one-second delay shows the notice without blocking
                    // the main thread.
                    lifecycleScope.launch {
                        val dialog = AlertDialog.Builder(requireContext())
                            .setTitle(R.string.app_change_lan)
                            .setView(LayoutInflater.from(requireContext()).inflate(R.layout.view_empty, null, false))
                            .create()
                        dialog.show()
                        delay(1000)
                        dialog.dismiss()
                        val intent = Intent(requireActivity(), MainActivity::class.java).apply {
                            // These flags clear the current task, so the restart opens a fresh
                            // MainActivity.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        // Restarts the whole process, so the saved language takes effect on the
                        // next launch.
                        ProcessPhoenix.triggerRebirth(context, intent)
                    }
                }.create().show()
        }
    }

    /**
     * 权限说明密码
     */
    private fun checkPassword(callback: () -> Unit) {
        // The prompt is skipped when the cached password already matches.
        if (viewModel.passwordInController != AppManager.password) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.view_config_input, null, false)
            val editText = view.findViewById<EditText>(R.id.edit_text)
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_password_input)
                .setView(view)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val password = editText.text.trim().toString().toLongOrNull()
                    if (password == null || password != AppManager.password) {
                        Toast.makeText(requireContext(), R.string.app_password_invalid, Toast.LENGTH_SHORT).show()
                    } else {
                        // Cached in the view model so later calls skip the prompt.
                        viewModel.passwordInController = password
                        callback()
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create().show()
        } else {
            callback()
        }
    }

    companion object {
        /**
         * Factory used to create the fragment.
         */
        fun instance() = SettingLocalFragment()
    }
}
