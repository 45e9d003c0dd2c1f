package com.garlador.acc.ui.helper

// Modbus 请求模型
open class ModbusRequest
