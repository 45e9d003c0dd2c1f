package com.garlador.acc.ui.helper

// Request 子类
class Request03(val offset: Int, val numberOfRegisters: Int) : ModbusRequest()
