/*
 * Binds ConfigTabFragment's controller to incoming Tabs values; the controller is read from the
 * fragment at each invoke, not captured once.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Tabs

class TabsForwarder(private val fragment: ConfigTabFragment) {

    suspend fun invoke(tabs: Tabs) {
        // Forwards each Tabs value unchanged to the controller as its data.
        fragment.controller.setData(tabs)
    }
}
