/*
 * Shows a dialog that scans for Bluetooth LE devices and lists them for the user to pick. It scans
 * only when fine and coarse location are both granted. Each scan result with a non-empty device
 * name is added once per address, and later sightings only refresh its RSSI. The whole list then
 * goes to the Epoxy controller. Tapping a row's connect control stops the scan, passes the address
 * to the listener and closes the dialog. The cancel button stops the scan and closes the dialog
 * without calling the listener.
 */
package com.garlador.acc.ui.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.garlador.acc.R
import com.garlador.acc.ui.helper.NoTitleDialogFragment

class BleDeviceDialog : NoTitleDialogFragment(R.layout.fragment_ble_device) {
    companion object {
        fun instance(): BleDeviceDialog {
            return BleDeviceDialog()
        }
    }

    /**
     * Each entry is (address, name, rssi); addresses are kept unique, compared ignoring case.
     */
    private val devices = mutableListOf<Triple<String, String, Int>>()
    /**
     * Must be set through setListener before a row is tapped, or reading this lateinit property
     * throws.
     */
    private lateinit var listener: (String) -> Unit
    private val controller = object : TypedEpoxyController<List<Triple<String, String, Int>>>() {
        override fun buildModels(data: List<Triple<String, String, Int>>?) {
            (data ?: listOf()).forEach {
                bleDevice {
                    // The id comes from the address, so a row keeps its identity when only its
                    // RSSI changes between builds.
                    id("scan_${it.first}")
                    address(it.first)
                    name(it.second)
                    rssi(it.third)
                    listener {
                        BleManager.getInstance().cancelScan()
                        this@BleDeviceDialog.listener(it.first)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // scan only when both location permissions are granted
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Exceptions from starting the scan are swallowed, so the dialog still opens, with an
            // empty list.
            try {
                BleManager.getInstance().scan(object : BleScanCallback() {
                    override fun onScanStarted(success: Boolean) {}

                    override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {}

                    override fun onScanning(result: BleDevice?) {
                        result?.let {
                            // Devices without a name are never listed.
                            if (!it.device.name.isNullOrEmpty()) {
                                // The match ignores case, so "aa:bb" and "AA:BB" count as the same
                                // device.
                                if (devices.none { d -> d.first.equals(it.device.address, true) }) {
                                    devices.add(
                                        Triple(
                                            it.device.address, it.device.name ?: "", it.rssi
                                        )
                                    )
                                } else {
                                    // Rebuilds the list with only the matching entry's RSSI
                                    // replaced, keeping order; e.g. an entry at -70 seen again at
                                    // -58 now holds -58.
                                    val updated = devices.map { d ->
                                        if (d.first.equals(
                                                it.device.address, true
                                            )
                                        ) d.copy(third = it.rssi) else d
                                    }
                                    devices.clear()
                                    devices.addAll(updated)
                                }
                                // Passes the same mutable list on every sighting, so the
                                // controller rebuilds every row from the current contents.
                                controller.setData(devices)
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // ignore
            }
        }
        view.findViewById<View>(R.id.button_cancel).setOnClickListener {
            try {
                BleManager.getInstance().cancelScan()
            } catch (e: Exception) {
                // ignore
            } finally {
                // In finally, so the dialog closes even when cancelScan throws.
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<EpoxyRecyclerView>(R.id.epoxy_recycler_view).setController(controller)
    }

    /**
     * Returns the dialog so it can be chained after instance().
     */
    fun setListener(listener: (String) -> Unit): BleDeviceDialog {
        this.listener = listener
        return this
    }
}
