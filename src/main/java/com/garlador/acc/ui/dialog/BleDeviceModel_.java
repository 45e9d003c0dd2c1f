/*
 * Epoxy model for one scanned Bluetooth device. Builder values go into BleDeviceModel's fields,
 * rssi through its setter, BleDeviceHolder holds the row, and equals with hashCode decide whether
 * Epoxy rebinds it.
 */
package com.garlador.acc.ui.dialog;

import android.view.ViewParent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each setter calls onMutation before assigning. equals and hashCode cover address, name and rssi,
 * so a device row is bound again when its signal changes.
 */
public class BleDeviceModel_ extends BleDeviceModel implements BleDeviceModelBuilder {

    @Override
    public BleDeviceModel_ address(String address) {
        onMutation();
        super.address = address;
        return this;
    }

    @Override
    public BleDeviceModel_ name(String name) {
        onMutation();
        super.name = name;
        return this;
    }

    @Override
    public BleDeviceModel_ rssi(int rssi) {
        onMutation();
        // rssi is a Kotlin property of BleDeviceModel, set through setRssi and read with getRssi.
        super.setRssi(rssi);
        return this;
    }

    @Override
    public BleDeviceModel_ listener(Function0<Unit> listener) {
        onMutation();
        super.listener = listener;
        return this;
    }

    @Override
    public BleDeviceModel_ id(CharSequence id) {
        // EpoxyModel derives the numeric id from this text; the override only returns the subtype.
        super.id(id);
        return this;
    }

    @Override
    protected BleDeviceHolder createNewHolder(ViewParent parent) {
        // The parent is ignored; the holder gets its view afterwards through bindView.
        return new BleDeviceHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BleDeviceModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BleDeviceModel_ that = (BleDeviceModel_) o;
        // Address and name compare null-safely: both null is equal, only one null is not.
        if (address != null ? !address.equals(that.address) : that.address != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        // Any change in signal, say -60 to -61, makes the models unequal.
        if (getRssi() != that.getRssi()) {
            return false;
        }
        // The listener is a new lambda on every build, so it counts only by presence.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (address != null ? address.hashCode() : 0);
        _result = 31 * _result + (name != null ? name.hashCode() : 0);
        // rssi is added as it is, so a negative reading lowers the sum; int overflow simply wraps.
        _result = 31 * _result + getRssi();
        // The listener adds 1 or 0, matching equals, which sees only whether one is set.
        _result = 31 * _result + (listener != null ? 1 : 0);
        return _result;
    }
}
