package com.garlador.acc.ui.dialog;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every setter returns the builder, so calls can be chained.
 */
@EpoxyBuildScope
public interface BleDeviceModelBuilder {

    BleDeviceModelBuilder id(CharSequence p0);

    BleDeviceModelBuilder address(String p0);

    BleDeviceModelBuilder name(String p0);

    BleDeviceModelBuilder rssi(int p0);

    BleDeviceModelBuilder listener(Function0<Unit> p0);
}
