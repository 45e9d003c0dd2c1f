// Stands in for the BLE library's BleDevice (com.clj.fastble): a device seen by a scan or
// connected, with the signal strength it was last seen at.
package com.clj.fastble.data

import android.bluetooth.BluetoothDevice

/**
 * The library's BleDevice also has getName and getMac.
 */
class BleDevice(val device: BluetoothDevice, val rssi: Int)
