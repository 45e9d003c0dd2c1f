/*
 * Builds Modbus RTU request frames: slave id, function code, a 2-byte offset and a 2-byte payload,
 * followed by the CRC computed over those bytes.
 */
package com.garlador.acc.ui.helper

import com.garlador.acc.manager.AppManager

// Modbus 辅助工具
fun bytesOfRequest(slaveId: Byte, request: ModbusRequest): ByteArray? {
    return when (request) {
        is Request03 -> makeRequestOfFunc03(slaveId, request)
        is Request06 -> makeRequestOfFunc06(request)
        is Request05 -> makeRequestOfFunc05(request)
        else -> null
    }
}

/**
 * Only function 03 takes slaveId from the caller; 05 and 06 read AppManager.slaveId.
 */
fun makeRequestOfFunc03(slaveId: Byte, request: Request03): ByteArray {
    val a = byteArrayOf(slaveId)
    val b = byteArrayOf(3)
    val c = ByteHelper.long2bytes(request.offset.toLong(), 2)
    val d = ByteHelper.long2bytes(request.numberOfRegisters.toLong(), 2)

    val bytes = a + b + c + d
    val crc16 = ByteHelper.calculateCRC(bytes)

    return bytes + crc16
}

fun makeRequestOfFunc05(request: Request05): ByteArray {
    val a = byteArrayOf(AppManager.slaveId.toByte())
    val b = byteArrayOf(5)
    val c = ByteHelper.long2bytes(request.offset.toLong(), 2)

    // Coil on is sent as FF00 and off as 0000.
    val d = StreamUtils.fromHex(if (request.value) "FF00" else "0000")

    val bytes = a + b + c + d
    val crc16 = ByteHelper.calculateCRC(bytes)

    return bytes + crc16
}

fun makeRequestOfFunc06(request: Request06): ByteArray {
    val a = byteArrayOf(AppManager.slaveId.toByte())
    val b = byteArrayOf(6)
    val c = ByteHelper.long2bytes(request.offset.toLong(), 2)
    val d = ByteHelper.long2bytes(request.value.toLong(), 2)

    val bytes = a + b + c + d
    val crc16 = ByteHelper.calculateCRC(bytes)

    return bytes + crc16
}

/**
 * Pads with zero bytes or cuts the ASCII title to exactly 20 bytes, then swaps each byte pair
 * before INT16_AB, giving 10 values; "AB" yields a first pair passed as ('B','A').
 */
fun makeRequestOfCustomName(title: String): List<Int> {
    val bytes = title.toByteArray(Charsets.US_ASCII)
    val buffer = ArrayList<Byte>(20)
    for (i in 0 until 20) {
        buffer.add(bytes.getOrElse(i) { 0 })
    }
    return buffer.chunked(2).map {
        ByteHelper.INT16_AB(byteArrayOf(it[1], it[0]))
    }
}
