/*
 * Reloads the fragment's remote data on every emission of its view model's BLE state flow and
 * ignores the emitted state.
 */
package com.garlador.acc.ui.config

import kotlinx.coroutines.flow.collectLatest

class BleStateReloader(private val fragment: ConfigTabFragment) {

    suspend fun invoke() {
        // Reloads on each BLE state change; collectLatest cancels any unfinished reload.
        fragment.viewModel.bleState.collectLatest {

                fragment.loadFromRemote()

        }
    }
}
