package com.garlador.acc.model

import kotlinx.serialization.Serializable

/**
 * The protocol asset: events and live items in display order, and config items keyed by tab title.
 */
@Serializable
data class Pref(
    val events: List<Item>,
    val liveData: List<Item>,
    val config: Map<String, List<Item>>,
)
