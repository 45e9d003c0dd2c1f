/*
 * Configures and compares one write row model for an Epoxy list. The setters store into fields of
 * WriteItemModel, except ifWriting, which goes through its setter. createNewHolder supplies a
 * fresh WriteItemHolder for each row. equals and hashCode decide whether Epoxy treats a rebuilt
 * row as changed.
 */
package com.garlador.acc.ui.ble;

import android.text.SpannableStringBuilder;
import android.view.ViewParent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each setter calls onMutation before assigning. equals and hashCode cover title, value and
 * ifWriting, so a row whose text or writing state changed is bound again.
 */
public class WriteItemModel_ extends WriteItemModel implements WriteItemModelBuilder {

    @Override
    public WriteItemModel_ title(SpannableStringBuilder title) {
        onMutation();
        super.title = title;
        return this;
    }

    @Override
    public WriteItemModel_ value(SpannableStringBuilder value) {
        onMutation();
        super.value = value;
        return this;
    }

    @Override
    public WriteItemModel_ ifWriting(boolean ifWriting) {
        onMutation();
        super.setIfWriting(ifWriting);
        return this;
    }

    @Override
    public WriteItemModel_ listener(Function0<Unit> listener) {
        onMutation();
        super.listener = listener;
        return this;
    }

    /**
     * Delegates to the base id and only narrows the return type; it has no onMutation call of its
     * own.
     */
    @Override
    public WriteItemModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    /**
     * Ignores parent; each call returns a new, unbound holder.
     */
    @Override
    protected WriteItemHolder createNewHolder(ViewParent parent) {
        return new WriteItemHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WriteItemModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Example: two rows with equal title and value, both not writing, but with different
        // listener lambdas compare equal, so a new listener alone does not make the row count as
        // changed.
        WriteItemModel_ that = (WriteItemModel_) o;
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }
        if (getIfWriting() != that.getIfWriting()) {
            return false;
        }
        // The listener is a new lambda on every build, so it counts only by presence.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals: the listener adds only 0 or 1, so models that are equal under equals always
     * share a hash.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        _result = 31 * _result + (value != null ? value.hashCode() : 0);
        _result = 31 * _result + (getIfWriting() ? 1 : 0);
        _result = 31 * _result + (listener != null ? 1 : 0);
        return _result;
    }
}
