/*
 * Turns a hex string into bytes, two characters per byte; an odd last character is ignored.
 */
package com.garlador.acc.ui.helper

object StreamUtils {
    /** "FF00" gives the bytes FF 00. */
    @JvmStatic
    fun fromHex(hex: String): ByteArray {
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}
