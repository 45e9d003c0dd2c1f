/*
 * Packs and unpacks Modbus register bytes: calculateCRC and checkCRC build and verify the frame
 * checksum, the AB and CDAB readers turn raw register bytes into unsigned or signed numbers, and
 * long2bytes and UINT32_CDAB_TO_SHORTS go the other way for writing.
 */
package com.garlador.acc.ui.helper

// Byte helpers for Modbus frames. AB is one register, high byte first; CDAB is two registers, low
// word first.
object ByteHelper {
    /** Modbus CRC-16 (polynomial 0xA001, start 0xFFFF), low byte first. */
    @JvmStatic
    fun calculateCRC(bytes: ByteArray): ByteArray {
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor (b.toInt() and 0xFF)
            repeat(8) {
                crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1
            }
        }
        // Low byte first: a crc of 0x0A84 comes out as 84 0A.
        return byteArrayOf(crc.toByte(), (crc ushr 8).toByte())
    }

    /** True when the last two bytes are the CRC of the rest. */
    @JvmStatic
    fun checkCRC(bytes: ByteArray): Boolean {
        if (bytes.size < 3) return false
        return calculateCRC(bytes.copyOfRange(0, bytes.size - 2))
            .contentEquals(bytes.copyOfRange(bytes.size - 2, bytes.size))
    }

    /** The low n bytes of value, big-endian. */
    @JvmStatic
    fun long2bytes(value: Long, n: Int): ByteArray {
        // Byte it takes the bits from 8*(n-1-it) up: long2bytes(0x1234, 2) gives 12 34, and bytes
        // above n are dropped.
        return ByteArray(n) { (value ushr (8 * (n - 1 - it))).toByte() }
    }

    @JvmStatic
    fun UINT16_AB(bytes: ByteArray): Int {
        return (bytes[0].toInt() and 0xFF shl 8) or (bytes[1].toInt() and 0xFF)
    }

    @JvmStatic
    fun INT16_AB(bytes: ByteArray): Int {
        // toShort reinterprets the 16 bits as signed, so FF FE gives -2.
        return UINT16_AB(bytes).toShort().toInt()
    }

    @JvmStatic
    fun UINT32_CDAB(bytes: ByteArray): Long {
        // Bytes 2-3 form the high word and 0-1 the low: 00 01 00 02 gives 0x00020001, that is
        // 131073.
        return (UINT16_AB(bytes.copyOfRange(2, 4)).toLong() shl 16) or UINT16_AB(bytes).toLong()
    }

    @JvmStatic
    fun INT32_CDAB(bytes: ByteArray): Long {
        // toInt keeps the low 32 bits as signed, so FF FF FF FF gives -1.
        return UINT32_CDAB(bytes).toInt().toLong()
    }

    /** The two registers of a 32-bit value, low word first. */
    @JvmStatic
    fun UINT32_CDAB_TO_SHORTS(value: Long): IntArray {
        // Inverse of UINT32_CDAB in register order: 131073 gives [1, 2].
        return intArrayOf((value and 0xFFFF).toInt(), (value ushr 16 and 0xFFFF).toInt())
    }

    @JvmStatic
    fun UINT8_A_AB(bytes: ByteArray): Int {
        return bytes[0].toInt() and 0xFF
    }

    @JvmStatic
    fun UINT8_B_AB(bytes: ByteArray): Int {
        return bytes[1].toInt() and 0xFF
    }

    @JvmStatic
    fun INT8_A_AB(bytes: ByteArray): Int {
        return bytes[0].toInt()
    }

    @JvmStatic
    fun INT8_B_AB(bytes: ByteArray): Int {
        return bytes[1].toInt()
    }

    /** Bit i of the register (0 is the lowest bit). */
    @JvmStatic
    fun bitAt(bytes: ByteArray, i: Int): Boolean {
        return UINT16_AB(bytes) ushr i and 1 == 1
    }

    @JvmStatic
    fun bitAt(value: Short, i: Int): Boolean {
        return value.toInt() ushr i and 1 == 1
    }

    /**
     * The JvmName keeps this extension from clashing on the JVM with bitAt(Short, Int), whose
     * compiled signature is the same.
     */
    @JvmName("shortBitAt")
    fun Short.bitAt(i: Int): Boolean {
        return bitAt(this, i)
    }
}
