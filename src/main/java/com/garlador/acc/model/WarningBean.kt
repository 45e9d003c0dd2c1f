/*
 * Mutable pairing of a warning title with its list of items.
 */
package com.garlador.acc.model

data class WarningBean(
    var title: String,
    var value: List<Item>
)
