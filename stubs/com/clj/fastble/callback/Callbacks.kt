// Stands in for the BLE library's callbacks (com.clj.fastble.callback): scan, GATT connection,
// MTU, notify and write. BleManager calls them; the app overrides them.
package com.clj.fastble.callback

import android.bluetooth.BluetoothGatt
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

abstract class BleScanCallback {
    abstract fun onScanStarted(success: Boolean)

    /** Each advertisement seen, so a device comes again with its current RSSI. */
    abstract fun onScanning(result: BleDevice?)

    abstract fun onScanFinished(scanResultList: MutableList<BleDevice>?)
}

abstract class BleGattCallback {
    abstract fun onStartConnect()

    abstract fun onConnectFail(bleDevice: BleDevice?, exception: BleException?)

    abstract fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int)

    abstract fun onDisConnected(
        isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int
    )
}

abstract class BleMtuChangedCallback {
    abstract fun onSetMTUFailure(exception: BleException?)

    abstract fun onMtuChanged(mtu: Int)
}

abstract class BleNotifyCallback {
    abstract fun onNotifySuccess()

    abstract fun onNotifyFailure(exception: BleException?)

    /** One notification, at most MTU - 3 bytes. */
    abstract fun onCharacteristicChanged(bytes: ByteArray?)
}

abstract class BleWriteCallback {
    abstract fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?)

    abstract fun onWriteFailure(exception: BleException?)
}
