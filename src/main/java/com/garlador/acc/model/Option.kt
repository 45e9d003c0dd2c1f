package com.garlador.acc.model

import kotlinx.serialization.Serializable

/**
 * One choice of an item; for events, option 1 carries the warning level.
 */
@Serializable
data class Option(
    var title: String,
    val level: Int? = null,
)
