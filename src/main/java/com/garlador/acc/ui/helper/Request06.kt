package com.garlador.acc.ui.helper

/**
 * Writes value into the one register at offset (Modbus function 06).
 */
class Request06(val offset: Int, val value: Int) : ModbusRequest()
