// Stands in for the BLE library's BleManager (com.clj.fastble): the members the app calls, joined
// to StandInPeripherals instead of Android's BLE stack. Callbacks the app answers with views or its
// lifecycle (scan, connection, MTU, notify set-up) run on the main thread; writes and the
// notifications they bring back travel on a radio thread.
package com.clj.fastble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class BleManager private constructor() {
    private class Link(
        val device: BleDevice, val peripheral: StandInPeripheral, val callback: BleGattCallback
    ) {
        @Volatile
        var mtu = 23
        val notifying = ConcurrentHashMap<UUID, BleNotifyCallback>()
    }

    private val links = ConcurrentHashMap<String, Link>()
    private val radio = Executors.newSingleThreadExecutor()
    private var scanCallback: BleScanCallback? = null
    private val scanResults = mutableListOf<BleDevice>()

    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    private fun link(device: BleDevice): Link? = links[device.device.address.uppercase()]

    /** Reports every peripheral in range each second until cancelScan, another scan or SCAN_TIME. */
    fun scan(callback: BleScanCallback) {
        cancelScan()
        scanCallback = callback
        scanResults.clear()
        callback.onScanStarted(true)
        val end = SystemClock.uptimeMillis() + SCAN_TIME
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                if (scanCallback !== callback) return
                if (SystemClock.uptimeMillis() >= end) return cancelScan()
                StandInPeripherals.all().forEach { entry ->
                    val result = BleDevice(entry.device, entry.rssi)
                    scanResults.removeAll { it.device.address == entry.device.address }
                    scanResults.add(result)
                    callback.onScanning(result)
                }
                handler.postDelayed(this, ADVERTISING_INTERVAL)
            }
        })
    }

    fun cancelScan() {
        val callback = scanCallback ?: return
        scanCallback = null
        callback.onScanFinished(scanResults.toMutableList())
    }

    fun connect(mac: String, callback: BleGattCallback) {
        callback.onStartConnect()
        onMain {
            val entry = StandInPeripherals.find(mac)
            if (entry == null) {
                callback.onConnectFail(null, BleException("$mac is not in range"))
            } else {
                val device = BleDevice(entry.device, entry.rssi)
                links[mac.uppercase()] = Link(device, entry.peripheral, callback)
                callback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS)
            }
        }
    }

    fun getAllConnectedDevice(): List<BleDevice> = links.values.map { it.device }

    fun disconnect(bleDevice: BleDevice) {
        val link = links.remove(bleDevice.device.address.uppercase()) ?: return
        link.notifying.clear()
        onMain { link.callback.onDisConnected(true, link.device, null, BluetoothGatt.GATT_SUCCESS) }
    }

    fun disconnectAllDevice() {
        getAllConnectedDevice().forEach { disconnect(it) }
    }

    fun setMtu(bleDevice: BleDevice, mtu: Int, callback: BleMtuChangedCallback) {
        onMain {
            val link = link(bleDevice)
            if (link == null) {
                callback.onSetMTUFailure(BleException("not connected"))
            } else {
                // Out-of-range requests are clamped to 23..517 here and reported as changed; the
                // library's setMtu instead fails with onSetMTUFailure below 23 or above 512.
                link.mtu = mtu.coerceIn(23, 517)
                callback.onMtuChanged(link.mtu)
            }
        }
    }

    fun getBluetoothGattServices(bleDevice: BleDevice): List<BluetoothGattService> =
        link(bleDevice)?.peripheral?.services ?: emptyList()

    fun getBluetoothGattCharacteristics(service: BluetoothGattService): List<BluetoothGattCharacteristic> =
        service.characteristics

    fun notify(
        bleDevice: BleDevice,
        service: BluetoothGattService,
        characteristic: BluetoothGattCharacteristic,
        callback: BleNotifyCallback
    ) {
        onMain {
            val link = link(bleDevice)
            if (link == null || service !in link.peripheral.services ||
                characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY == 0
            ) {
                callback.onNotifyFailure(BleException("notify not possible on ${characteristic.uuid}"))
            } else {
                link.notifying[characteristic.uuid] = callback
                callback.onNotifySuccess()
            }
        }
    }

    fun stopNotify(
        bleDevice: BleDevice, service: BluetoothGattService, characteristic: BluetoothGattCharacteristic
    ) {
        link(bleDevice)?.notifying?.remove(characteristic.uuid)
    }

    /** The peripheral's reply comes back as notifications of at most MTU - 3 bytes each. */
    fun write(
        bleDevice: BleDevice,
        uuidService: String,
        uuidWrite: String,
        data: ByteArray,
        callback: BleWriteCallback
    ) {
        val link = link(bleDevice)
        val characteristic = link?.peripheral?.services
            ?.find { it.uuid == UUID.fromString(uuidService) }
            ?.getCharacteristic(UUID.fromString(uuidWrite))
        if (characteristic == null) {
            callback.onWriteFailure(BleException("cannot write $uuidWrite"))
            return
        }
        radio.execute {
            // The whole data is reported here as one packet (1 of 1); the library splits writes
            // longer than 20 bytes into packets by default and reports each one.
            callback.onWriteSuccess(1, 1, data)
            val reply = link.peripheral.onWrite(characteristic, data) ?: return@execute
            val notify = link.notifying[characteristic.uuid] ?: return@execute
            reply.toList().chunked(link.mtu - 3).forEach { notify.onCharacteristicChanged(it.toByteArray()) }
        }
    }

    companion object {
        private const val SCAN_TIME = 10_000L
        private const val ADVERTISING_INTERVAL = 1_000L
        private val instance = BleManager()

        @JvmStatic
        fun getInstance(): BleManager = instance
    }
}
