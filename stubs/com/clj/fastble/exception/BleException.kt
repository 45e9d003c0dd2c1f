// Stands in for the BLE library's BleException (com.clj.fastble): why a scan, connect, MTU,
// notify or write request failed.
package com.clj.fastble.exception

/**
 * The library's BleException is abstract and also carries a code.
 */
class BleException(val description: String)
