/*
 * Adds a WriteItemModel_ set up by the builder block to the collector.
 */
package com.garlador.acc.ui.ble

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.writeItem(modelInitializer: WriteItemModelBuilder.() -> Unit) {
  add(WriteItemModel_().apply(modelInitializer))
}
