/*
 * Builder calls for a scanned Bluetooth device row; BleDeviceModel_ stores address, name, signal
 * strength and click listener, returning itself.
 */
package com.garlador.acc.ui.dialog;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface BleDeviceModelBuilder {

    BleDeviceModelBuilder id(CharSequence id);

    BleDeviceModelBuilder address(String address);

    BleDeviceModelBuilder name(String name);

    BleDeviceModelBuilder rssi(int rssi);

    BleDeviceModelBuilder listener(Function0<Unit> listener);
}
