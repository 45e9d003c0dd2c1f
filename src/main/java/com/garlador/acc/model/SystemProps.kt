/*
 * Serializable settings that hold the slave id as one byte.
 */
package com.garlador.acc.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemProps(
    val slaveId: Byte
)
