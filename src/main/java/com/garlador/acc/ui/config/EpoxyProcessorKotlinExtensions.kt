/*
 * Kotlin DSL helpers that create each generated Epoxy model, let the caller configure it through
 * its builder interface, then add it to the collector.
 */
package com.garlador.acc.ui.config

import com.airbnb.epoxy.ModelCollector

internal fun ModelCollector.configGroup(modelInitializer: ConfigGroupModelBuilder.() -> Unit) {
  // apply runs the initializer before add, so the model is fully configured by the time it is
  // collected.
  add(ConfigGroupModel_().apply(modelInitializer))
}

internal fun ModelCollector.sectionHeader(modelInitializer: SectionHeaderModelBuilder.() -> Unit) {
  add(SectionHeaderModel_().apply(modelInitializer))
}

internal fun ModelCollector.warningContent(modelInitializer:
    WarningContentModelBuilder.() -> Unit) {
  add(WarningContentModel_().apply(modelInitializer))
}

internal fun ModelCollector.warningGroup(modelInitializer: WarningGroupModelBuilder.() -> Unit) {
  add(WarningGroupModel_().apply(modelInitializer))
}
