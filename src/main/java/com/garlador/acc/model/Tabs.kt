/*
 * Items nested by tab name, section and group name, plus a timestamp.
 */
package com.garlador.acc.model

data class Tabs(
    val timestamp: Long,
    val tabs: MutableMap<String, MutableMap<Section, MutableMap<String, List<Item>>>> = mutableMapOf()
)
