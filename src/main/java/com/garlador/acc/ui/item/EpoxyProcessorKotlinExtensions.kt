package com.garlador.acc.ui.item

import com.airbnb.epoxy.ModelCollector

// builds the generated "LiveDataGroupModel_" / "LiveEventModel_" with the given initializer
// and adds it to the collector

inline fun ModelCollector.liveDataGroup(modelInitializer: LiveDataGroupModelBuilder.() -> Unit) {
    // The initializer runs inside apply before add, so the model is fully configured when the
    // collector receives it.
    add(LiveDataGroupModel_().apply { modelInitializer() })
}

inline fun ModelCollector.liveEvent(modelInitializer: LiveEventModelBuilder.() -> Unit) {
    add(LiveEventModel_().apply { modelInitializer() })
}
