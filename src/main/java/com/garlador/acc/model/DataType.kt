/*
 * Seven constants with no fields; reordering them changes their ordinals but not their serialized
 * names.
 */
package com.garlador.acc.model

import kotlinx.serialization.Serializable

/**
 * Register data types, encoded by name in the protocol asset.
 */
@Serializable
enum class DataType {
    BIT,
    U8,
    S8,
    U16,
    S16,
    U32,
    S32
}
