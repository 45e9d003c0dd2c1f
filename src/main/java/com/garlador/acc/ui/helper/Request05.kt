/*
 * Coil write request, encoded by makeRequestOfFunc05 with value.
 */
package com.garlador.acc.ui.helper

class Request05(val offset: Int, val value: Boolean) : ModbusRequest()
