/*
 * Titled section whose shown flag can be changed after creation.
 */
package com.garlador.acc.model

data class Section(
    val title: String,
    var shown: Boolean = true
)
