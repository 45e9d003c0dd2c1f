/*
 * Three states with no fields; nothing here limits which state may follow which.
 */
package com.garlador.acc.model

enum class BleState {
    Connected,
    Connecting,
    DisConnected
}
