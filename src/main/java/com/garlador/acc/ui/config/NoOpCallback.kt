/*
 * One shared callback that does nothing, for callers that require one.
 */
package com.garlador.acc.ui.config

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
