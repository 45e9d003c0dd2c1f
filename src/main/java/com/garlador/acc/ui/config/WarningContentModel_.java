/*
 * Epoxy model for a single warning row: the builder's title lands in WarningContentModel's field,
 * createNewHolder supplies a WarningContentHolder, and equals decides whether Epoxy rebinds the
 * row.
 */
package com.garlador.acc.ui.config;

import android.view.ViewParent;

/**
 * The setter calls onMutation before assigning. equals and hashCode cover the title, so a row
 * whose text changed is bound again.
 */
public class WarningContentModel_ extends WarningContentModel implements WarningContentModelBuilder {

    @Override
    public WarningContentModel_ title(String title) {
        onMutation();
        super.title = title;
        return this;
    }

    @Override
    public WarningContentModel_ id(CharSequence id) {
        // EpoxyModel derives the numeric id from this text; only the return type changes.
        super.id(id);
        return this;
    }

    @Override
    protected WarningContentHolder createNewHolder(ViewParent parent) {
        return new WarningContentHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WarningContentModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        WarningContentModel_ that = (WarningContentModel_) o;
        // Null-safe title comparison: two null titles are equal, a null and a non-null title are
        // not.
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        int _result = super.hashCode();
        // A null title contributes 0, so the result is then just 31 times the EpoxyModel hash.
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        return _result;
    }
}
