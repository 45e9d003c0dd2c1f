/*
 * Flips a section's shown flag in place and then stamps the tabs state so the list rebuilds.
 */
package com.garlador.acc.ui.config

import com.garlador.acc.model.Item
import com.garlador.acc.model.Section
import kotlinx.coroutines.flow.update

internal class SectionToggleAction(
    private val section: Map.Entry<Section, Map<String, List<Item>>>,
    private val fragment: ConfigTabFragment,
) : () -> Unit {
    override fun invoke() {
        section.key.shown = !section.key.shown
        // Flipping shown alone changes no tabs value; the new timestamp makes the copy unequal, so
        // the state flow emits.
        fragment.viewModel.tabs.update { it.copy(System.currentTimeMillis()) }
    }
}
