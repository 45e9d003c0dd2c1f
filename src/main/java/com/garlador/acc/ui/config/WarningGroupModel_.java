/*
 * Epoxy model for a group of warnings, a title over a list of Item. Builder values land in
 * WarningGroupModel's fields, the row is held by a ConfigGroupHolder, and equals compares the
 * title and the list contents to decide rebinding.
 */
package com.garlador.acc.ui.config;

import android.view.ViewParent;

import com.garlador.acc.model.Item;

import java.util.List;

/**
 * Each setter calls onMutation before assigning. equals and hashCode cover the title and the
 * items, so a group whose items changed is bound again.
 */
public class WarningGroupModel_ extends WarningGroupModel implements WarningGroupModelBuilder {

    @Override
    public WarningGroupModel_ title(String title) {
        onMutation();
        super.title = title;
        return this;
    }

    @Override
    public WarningGroupModel_ listOfCopy(List<Item> listOfCopy) {
        onMutation();
        super.listOfCopy = listOfCopy;
        return this;
    }

    @Override
    public WarningGroupModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    protected ConfigGroupHolder createNewHolder(ViewParent parent) {
        // The parent is ignored; every row of this model gets a fresh ConfigGroupHolder.
        return new ConfigGroupHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WarningGroupModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        WarningGroupModel_ that = (WarningGroupModel_) o;
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        // List.equals compares element by element in order using Item.equals, so a new list with
        // equal items counts as unchanged but a reordered one does not.
        return listOfCopy != null ? listOfCopy.equals(that.listOfCopy) : that.listOfCopy == null;
    }

    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        // A null list adds 0; otherwise List.hashCode, which agrees with the element-wise equals
        // above.
        _result = 31 * _result + (listOfCopy != null ? listOfCopy.hashCode() : 0);
        return _result;
    }
}
