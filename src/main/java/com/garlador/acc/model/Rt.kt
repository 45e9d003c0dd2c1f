/*
 * Holds items in live-data, event and named config maps, finds an item by its integer key, and
 * fills items from a register-read reply. flush expects bytes for the whole Request03 range,
 * because each item's bytes are located relative to request.offset.
 */
package com.garlador.acc.model

import com.garlador.acc.ui.helper.Request03

data class Rt(
    val liveData: MutableMap<Int, Item>,
    val events: MutableMap<Int, Item>,
    val config: Map<String, MutableMap<Int, Item>>,
) {

    fun findItemOrNull(itemKey: Int?): Item? {
        if (itemKey == null) return null
        // Lookup order is live data, then each config group, then events, so the first match wins
        // if a key appears in more than one map.
        liveData.toList().firstOrNull {
            it.first == itemKey
        }?.let {
            return it.second
        }
        config.toList().forEach {
            it.second.toList().firstOrNull { entry ->
                entry.first == itemKey
            }?.let { match ->
                return match.second
            }
        }
        events.toList().firstOrNull {
            it.first == itemKey
        }?.let {
            return it.second
        }
        return null
    }



    fun flush(request: Request03, dataBytes: ByteArray?) {
        if (dataBytes == null) {
            (liveData.values + events.values + config.values.flatMap { it.values }).filter {
                it.offset in request.offset until request.offset + request.numberOfRegisters
            }.forEach {
                it.x = null
            }
        } else {
            (liveData.values + events.values + config.values.flatMap { it.values }).filter {
                it.offset in request.offset until request.offset + request.numberOfRegisters
            }.forEach { item ->
                val start = (item.offset - request.offset) * 2
                // Each register is two bytes: with request.offset 100 and an item at offset 102
                // spanning 2 registers, bytes 4 until 8 are copied.
                item.setX(dataBytes.copyOfRange(start, start + item.numberOfRegisters() * 2))
            }
        }
    }
}
