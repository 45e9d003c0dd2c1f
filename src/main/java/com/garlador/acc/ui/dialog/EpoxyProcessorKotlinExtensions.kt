/*
 * Lets buildModels add a row with bleDevice { ... }; the block configures a new BleDeviceModel_
 * before it is added.
 */
package com.garlador.acc.ui.dialog

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.bleDevice(modelInitializer: BleDeviceModelBuilder.() -> Unit) {
    add(BleDeviceModel_().apply(modelInitializer))
}
