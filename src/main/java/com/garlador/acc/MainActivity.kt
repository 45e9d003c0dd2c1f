/*
 * Runs the app's BLE session and its password-gated configuration entry. connectBle checks for BLE
 * hardware and requests permissions. The permission callback then requires location services and
 * an enabled adapter before it opens the device picker, whose chosen address goes to
 * connectBleDevice. Connection progress is published through viewModel.bleState. After connecting,
 * the activity stores one fixed GATT service and characteristic on the view model and forwards
 * notification bytes to viewModel.bleWorker. The ble and bleAddress fields are the state that
 * disConnectBle and onDestroy read to decide what to stop.
 */
package com.garlador.acc

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.ui.ble.BleWriteFragment
import com.garlador.acc.ui.dialog.BleDeviceDialog
import com.garlador.acc.worker.MainViewModel
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    /**
     * Obtained through ViewModelProvider, so service, characteristic, bleState, bleWorker and the
     * cached password survive configuration changes while the activity is recreated.
     */
    internal lateinit var viewModel: MainViewModel

    /**
     * Both launchers are registered in onCreate because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private lateinit var openBlueRequest: ActivityResultLauncher<Intent>
    private lateinit var permissionRequest: ActivityResultLauncher<Array<String>>

    //for ble
    internal var ble: BleDevice? = null
    /**
     * bleAddress is set as soon as a connect is attempted and cleared on disconnect, failure or
     * notify failure; disConnectBle and onDestroy call disconnectAllDevice only while it is
     * non-null. ble is set only once GATT connects and is cleared only on notify failure.
     */
    internal var bleAddress: String? = null

    //for back
    private var backPressedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //give viewModel to modify
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        //open ble
        openBlueRequest =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // RESULT_OK means the user accepted turning Bluetooth on, so the flow continues
                // straight to the picker.
                if (it.resultCode == Activity.RESULT_OK) {
                    scanBleDevice()
                } else {
                    Toast.makeText(this, R.string.toolbar_no_ble, Toast.LENGTH_SHORT).show()
                }
            }

        //request ble permission
        permissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // any denied permission stops the flow
            if (it.values.any { value -> !value }) {
                Toast.makeText(this, R.string.app_no_permission, Toast.LENGTH_SHORT).show()
                return@registerForActivityResult
            }
            // After opening location settings the flow stops, and nothing resumes it on return, so
            // the user has to trigger connectBle again.
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                return@registerForActivityResult
            }
            // With Bluetooth off, the system enable request runs first and its callback resumes at
            // scanBleDevice.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                openBlueRequest.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } else scanBleDevice()
        }
    }

    /**
     * The picker reports the selected address through its listener, which starts the connection.
     */
    private fun scanBleDevice() {
        BleDeviceDialog.instance().setListener {
            connectBleDevice(it)
        }.show(supportFragmentManager, "BleScan")
    }

    //process ble
    @SuppressLint("MissingPermission")
    private fun connectBleDevice(address: String) {
        try {
            // Recorded before the connection succeeds, so a disconnect issued while still
            // connecting also reaches disconnectAllDevice.
            bleAddress = address
            BleManager.getInstance().connect(address, object : BleGattCallback() {
                override fun onStartConnect() {
                    viewModel.bleState.update { BleState.Connecting }
                    Toast.makeText(
                        this@MainActivity, R.string.toolbar_connecting, Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                    viewModel.bleState.update { BleState.DisConnected }
                    bleDevice?.let { BleManager.getInstance().disconnect(bleDevice) }
                    Toast.makeText(
                        this@MainActivity, R.string.toolbar_connect_retry, Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int
                ) {
                    // A null device aborts setup and leaves bleState at Connecting.
                    bleDevice ?: return
                    ble = bleDevice
                    // Runs in lifecycleScope, so the setup is cancelled if the activity is
                    // destroyed. The two 210 ms delays space the MTU request and the service
                    // lookup after the connect.
                    lifecycleScope.launch {
                        delay(210L)
                        try {
                            // Requests an MTU of 247. The result is only logged and a failure does
                            // not stop setup, which continues with whatever MTU is in effect.
                            BleManager.getInstance()
                                .setMtu(bleDevice, 247, object : BleMtuChangedCallback() {
                                    override fun onSetMTUFailure(exception: BleException?) {
                                        Log.d("BLE", "setMtu:${exception?.description}")
                                    }

                                    override fun onMtuChanged(mtu: Int) {
                                        Log.d("BLE", "setMtu:${mtu}")
                                    }
                                })
                        } catch (_: Exception) {}

                        delay(210L)
                        try {
                            // Takes the first service with the matching UUID. When none matches,
                            // the thrown RuntimeException reaches the catch below, which
                            // disconnects.
                            viewModel.service =
                                BleManager.getInstance().getBluetoothGattServices(bleDevice).find {
                                    it.uuid == UUID.fromString("55535343-fe7d-4ae5-8fa9-9fafd205e455")
                                } ?: throw RuntimeException()

                            // findLast picks the last matching characteristic if several share the
                            // UUID.
                            viewModel.characteristic = BleManager.getInstance()
                                .getBluetoothGattCharacteristics(viewModel.service).findLast {
                                    it.uuid == UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616")
                                } ?: throw RuntimeException()

                            // Connected is published only from onNotifySuccess, so bleState stays
                            // at Connecting until the subscription succeeds.
                            BleManager.getInstance()
                                .notify(bleDevice,
                                    viewModel.service,
                                    viewModel.characteristic,
                                    object : BleNotifyCallback() {
                                        override fun onNotifySuccess() {
                                            // Reassigned because onDisConnected may have cleared
                                            // it after connectBleDevice first set it.
                                            bleAddress = address
                                            viewModel.bleState.update { BleState.Connected }
                                            Toast.makeText(
                                                this@MainActivity,
                                                R.string.toolbar_connect_success,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }

                                        override fun onNotifyFailure(exception: BleException?) {
                                            // disConnectBle runs while ble and bleAddress are
                                            // still set, so it both stops notifications and
                                            // disconnects; only then are the fields and state
                                            // cleared.
                                            disConnectBle()
                                            bleAddress = null
                                            viewModel.bleState.update { BleState.DisConnected }
                                            ble = null
                                            BleManager.getInstance().stopNotify(
                                                bleDevice, viewModel.service, viewModel.characteristic
                                            )
                                        }

                                        override fun onCharacteristicChanged(bytes: ByteArray?) {
                                            try {
                                                // Null or empty notifications are dropped, and
                                                // exceptions from the worker are swallowed so one
                                                // bad packet does not escape the callback.
                                                if (bytes != null && bytes.isNotEmpty()) {
                                                    viewModel.bleWorker.onBytesReceived(bytes)
                                                }
                                            } catch (_: Exception) {}
                                        }
                                    })

                        } catch (e: Exception) {
                            // Any RuntimeException, including those thrown for a missing service
                            // or characteristic, disconnects; other exceptions are ignored.
                            if (e is RuntimeException) disConnectBle()
                        }
                    }
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    // Called before bleAddress is cleared so disconnectAllDevice still fires. ble
                    // is left set, so a later disConnectBle or onDestroy still calls stopNotify on
                    // it.
                    disConnectBle()
                    bleAddress = null
                    viewModel.bleState.update { BleState.DisConnected }
                    Toast.makeText(
                        this@MainActivity, R.string.toolbar_disconnected, Toast.LENGTH_SHORT
                    ).show()
                }
            })
        } catch (_: Exception) {
            // Catches only exceptions thrown while starting the connect call; failures reported
            // later arrive through onConnectFail.
            disConnectBle()
            bleAddress = null
            viewModel.bleState.update { BleState.DisConnected }
            Toast.makeText(
                this@MainActivity, R.string.toolbar_disconnected, Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun write() {
        // passwordInController caches an accepted password, so the prompt appears only until a
        // match is stored and while AppManager.password stays the same.
        if (AppManager.password == viewModel.passwordInController) {
            BleWriteFragment.instance(-1, false).show(supportFragmentManager, "WriteConf")
            return
        }

        val input = LayoutInflater.from(this).inflate(R.layout.view_config_input, null, false)
        val editText: EditText = input.findViewById(R.id.edit_text)
        AlertDialog.Builder(this).setTitle(R.string.app_password_input)
            .setView(input).setPositiveButton(android.R.string.ok) { _, _ ->
                val entered = editText.text.trim().toString().toLongOrNull() ?: return@setPositiveButton
                if (entered == AppManager.password) {
                    viewModel.passwordInController = entered
                    BleWriteFragment.instance(-1, false).show(supportFragmentManager, "WriteConf")
                } else {
                    Toast.makeText(this, R.string.app_password_invalid, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(android.R.string.cancel, null).create().show()
    }

    fun connectBle() {
        // connectBle only checks hardware and launches the permission request; everything after
        // that continues in permissionRequest's callback.
        if (!application.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.tool_bar_no_support, Toast.LENGTH_SHORT).show()
            return
        }
        // On API 31 and up the Bluetooth scan and connect runtime permissions are requested with
        // location; below that only the location permissions are requested.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) else arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        permissionRequest.launch(permission)
    }

    @SuppressLint("MissingPermission")
    fun disConnectBle() {
        try {
            ble?.let {
                runCatching { BleManager.getInstance().stopNotify(
                    it, viewModel.service, viewModel.characteristic
                ) }
            }
            if (bleAddress != null) BleManager.getInstance().disconnectAllDevice()
        } catch (_: Exception) {}
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms shows the toast and records the time; a press at
            // 11,500 ms is 1,500 ms later (not over 2,000), so it shuts the worker down and
            // finishes; a press at 12,500 ms is 2,500 ms later and only shows the toast again.
            if (System.currentTimeMillis() - backPressedTime > 2000) {
                Toast.makeText(
                    this, resources.getString(R.string.app_exit), Toast.LENGTH_SHORT
                ).show()
                backPressedTime = System.currentTimeMillis()
            } else {
                viewModel.bleWorker.shutDown()
                finish()
            }
            // The back key is consumed in both branches; every other key goes to the default
            // handling.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //for release
    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        // Stops notifications and disconnects before super.onDestroy. Any exception is swallowed
        // so destruction always proceeds.
        try {
            ble?.let {
                BleManager.getInstance().stopNotify(
                    it, viewModel.service, viewModel.characteristic
                )
            }
            if (bleAddress != null) BleManager.getInstance().disconnectAllDevice()
        } catch (_: Exception) {}
        super.onDestroy()
    }
}
