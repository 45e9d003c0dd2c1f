/*
 * Serializable set of five UI block kinds, used as declared.
 */
package com.garlador.acc.model

import kotlinx.serialization.Serializable

@Serializable
enum class UiBlockType {
    Number,
    Select,
    Toggle,
    Custome,
    SelectMore
}
