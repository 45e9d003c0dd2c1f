// Stands in for the radio below the BLE library (Android's BLE stack and the air): the
// peripherals in range. The host (a test or the start harness) puts them in range; BleManager
// scans, connects, writes and gets notifications through them.
package com.clj.fastble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.util.concurrent.CopyOnWriteArrayList

/** The GATT side of a peripheral. */
interface StandInPeripheral {
    val services: List<BluetoothGattService>

    /** A write to one of its characteristics; returns what it then notifies there, or null. */
    fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray): ByteArray?
}

object StandInPeripherals {
    class InRange(val device: BluetoothDevice, val rssi: Int, val peripheral: StandInPeripheral)

    private val inRange = CopyOnWriteArrayList<InRange>()

    /** Puts peripheral in range as device (its name and address); adding an address again replaces it, e.g. with a new RSSI. */
    @JvmStatic
    @JvmOverloads
    fun add(device: BluetoothDevice, peripheral: StandInPeripheral, rssi: Int = -60) {
        val entry = InRange(device, rssi, peripheral)
        val index = inRange.indexOfFirst { it.device.address.equals(device.address, true) }
        if (index < 0) inRange.add(entry) else inRange[index] = entry
    }

    @JvmStatic
    fun remove(address: String) {
        inRange.removeAll { it.device.address.equals(address, true) }
    }

    internal fun all(): List<InRange> = inRange.toList()

    internal fun find(address: String): InRange? =
        inRange.find { it.device.address.equals(address, true) }
}
