/*
 * Epoxy model for a foldable section header with a title, an expanded flag and a click listener.
 * Builder values land in SectionHeaderModel's fields, createNewHolder supplies the holder, and
 * equals with hashCode tell Epoxy whether a model with the same id in a new build needs its row
 * bound again.
 */
package com.garlador.acc.ui.config;

import android.view.ViewParent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each setter calls onMutation before assigning. equals and hashCode cover the title and the
 * expanded state, so a folded or unfolded header is bound again.
 */
public class SectionHeaderModel_ extends SectionHeaderModel implements SectionHeaderModelBuilder {

    @Override
    public SectionHeaderModel_ title(String title) {
        onMutation();
        super.title = title;
        return this;
    }

    @Override
    public SectionHeaderModel_ expanded(boolean expanded) {
        onMutation();
        // expanded is a Kotlin property of SectionHeaderModel, so it is set through setExpanded
        // and read back with getExpanded.
        super.setExpanded(expanded);
        return this;
    }

    @Override
    public SectionHeaderModel_ listener(Function0<Unit> listener) {
        onMutation();
        super.listener = listener;
        return this;
    }

    @Override
    public SectionHeaderModel_ id(CharSequence id) {
        // EpoxyModel's id(CharSequence) derives the model's numeric id from the text; this
        // override only narrows the return type.
        super.id(id);
        return this;
    }

    @Override
    protected SectionHeaderHolder createNewHolder(ViewParent parent) {
        // The parent is unused; the holder receives its view later through bindView.
        return new SectionHeaderHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SectionHeaderModel_)) {
            return false;
        }
        // super.equals first compares what EpoxyModel itself holds, such as the id, before the
        // header's own fields.
        if (!super.equals(o)) {
            return false;
        }
        SectionHeaderModel_ that = (SectionHeaderModel_) o;
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (getExpanded() != that.getExpanded()) {
            return false;
        }
        // The listener is a new object on every build, so it counts only by presence.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int _result = super.hashCode();
        // Each field folds in as 31 times the previous result plus its hash, matching equals: a
        // null title adds 0 and an expanded header adds 1.
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        _result = 31 * _result + (getExpanded() ? 1 : 0);
        _result = 31 * _result + (listener != null ? 1 : 0);
        return _result;
    }
}
