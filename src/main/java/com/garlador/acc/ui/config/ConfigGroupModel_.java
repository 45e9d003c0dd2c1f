/*
 * Configures and compares one config group model for an Epoxy list. title and listOfCopy are
 * stored straight into fields, while both callbacks go through ConfigGroupModel's setters.
 * createNewHolder makes a fresh ConfigGroupHolder for each row. equals and hashCode decide whether
 * a rebuilt group counts as changed.
 */
package com.garlador.acc.ui.config;

import android.view.ViewParent;

import com.garlador.acc.model.Item;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Each setter calls onMutation before assigning. equals and hashCode cover the title and the copied
 * items, so a group whose items changed is bound again.
 */
public class ConfigGroupModel_ extends ConfigGroupModel implements ConfigGroupModelBuilder {

    @Override
    public ConfigGroupModel_ title(String title) {
        onMutation();
        super.title = title;
        return this;
    }

    /**
     * Stores the list reference as given; equality later compares its contents with List.equals,
     * so the result depends on Item.equals.
     */
    @Override
    public ConfigGroupModel_ listOfCopy(List<Item> listOfCopy) {
        onMutation();
        super.listOfCopy = listOfCopy;
        return this;
    }

    @Override
    public ConfigGroupModel_ listener(Function1<? super Item, Unit> listener) {
        onMutation();
        super.setListener(listener);
        return this;
    }

    @Override
    public ConfigGroupModel_ chartItemClick(Function1<? super Item, Unit> chartItemClick) {
        onMutation();
        super.setChartItemClick(chartItemClick);
        return this;
    }

    /**
     * Only narrows the return type of the base id.
     */
    @Override
    public ConfigGroupModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    /**
     * parent is unused; every row gets its own holder.
     */
    @Override
    protected ConfigGroupHolder createNewHolder(ViewParent parent) {
        return new ConfigGroupHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConfigGroupModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ConfigGroupModel_ that = (ConfigGroupModel_) o;
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        // If the old and new model hold the same list instance, this is true even after its items
        // changed, so a changed group needs a different list object.
        if (listOfCopy != null ? !listOfCopy.equals(that.listOfCopy) : that.listOfCopy != null) {
            return false;
        }
        // The click handlers are new objects on every build, so they count only by presence.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if ((chartItemClick == null) != (that.chartItemClick == null)) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals: each callback counts as 0 or 1, so equal models give equal hashes.
     */
    @Override
    public int hashCode() {
        int _result = super.hashCode();
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        _result = 31 * _result + (listOfCopy != null ? listOfCopy.hashCode() : 0);
        _result = 31 * _result + (listener != null ? 1 : 0);
        _result = 31 * _result + (chartItemClick != null ? 1 : 0);
        return _result;
    }
}
