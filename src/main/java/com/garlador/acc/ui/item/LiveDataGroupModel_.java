/*
 * Concrete Epoxy model for a live-data group row, built on LiveDataGroupModel. The value and
 * listener setters call onMutation before storing title, canShow, expandValue, listOfCopy or a
 * listener, so Epoxy can detect changes made after the model was added to a controller. The four
 * optional listeners are held here and invoked around bind, unbind and visibility callbacks.
 * equals and hashCode compare the values plus whether each listener is set, which is what Epoxy's
 * diffing sees, and reset returns everything to defaults.
 */
package com.garlador.acc.ui.item;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.garlador.acc.model.Item;

import java.util.List;

/**
 * Every chained setter returns LiveDataGroupModel_ rather than the base type, so builder calls
 * keep this type through the chain.
 */
public class LiveDataGroupModel_ extends LiveDataGroupModel implements GeneratedModel<LiveDataGroupHolder>, LiveDataGroupModelBuilder {
    /**
     * The four listener fields are optional and null by default; equals and hashCode look only at
     * whether each is set.
     */
    private OnModelBoundListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelBoundListener_epoxyGeneratedModel;

    private OnModelUnboundListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelUnboundListener_epoxyGeneratedModel;

    private OnModelVisibilityStateChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

    private OnModelVisibilityChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs after the base addTo so Epoxy's debug validation records the model's state as
        // added; handlePreBind and handlePostBind compare against that record.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, LiveDataGroupHolder object, int position) {
        // Fails through Epoxy when a field changed between addTo and this bind; position is passed
        // for the error report.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(LiveDataGroupHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The bound listener runs before the second check, so a listener that edits this model
            // during bind is reported with the during-bind message.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public LiveDataGroupModel_ onBind(
            OnModelBoundListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelBoundListener) {
        // onMutation comes before the assignment so Epoxy can flag edits to a model already added
        // to a controller; each value and listener setter here follows the same order.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(LiveDataGroupHolder object) {
        // Base unbind runs first, then the optional listener with the same holder.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public LiveDataGroupModel_ onUnbind(
            OnModelUnboundListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, LiveDataGroupHolder object) {
        // The registered listener hears the new state before the base model's own handler.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public LiveDataGroupModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth, LiveDataGroupHolder object) {
        // Forwards all four measurements to the listener before the base handler, mirroring the
        // visibility-state order.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public LiveDataGroupModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<LiveDataGroupModel_, LiveDataGroupHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public LiveDataGroupModel_ title(String title) {
        onMutation();
        // title and listOfCopy are assigned to inherited fields directly, while canShow and
        // expandValue go through the parent's setters.
        super.title = title;
        return this;
    }

    public String title() {
        return super.title;
    }

    @Override
    public LiveDataGroupModel_ canShow(boolean canShow) {
        onMutation();
        super.setCanShow(canShow);
        return this;
    }

    public boolean canShow() {
        return super.getCanShow();
    }

    @Override
    public LiveDataGroupModel_ expandValue(int expandValue) {
        onMutation();
        super.setExpandValue(expandValue);
        return this;
    }

    public int expandValue() {
        return super.getExpandValue();
    }

    @Override
    public LiveDataGroupModel_ listOfCopy(List<Item> listOfCopy) {
        onMutation();
        // Keeps the caller's list reference, so later changes to that list also change this
        // model's equals and hashCode results.
        super.listOfCopy = listOfCopy;
        return this;
    }

    public List<Item> listOfCopy() {
        return super.listOfCopy;
    }

    @Override
    public LiveDataGroupModel_ id(long id) {
        // The id, layout and span overrides call the base method without onMutation here and only
        // narrow the return type.
        super.id(id);
        return this;
    }

    @Override
    public LiveDataGroupModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public LiveDataGroupModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public LiveDataGroupModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public LiveDataGroupModel_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public LiveDataGroupModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public LiveDataGroupModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public LiveDataGroupModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public LiveDataGroupModel_ show() {
        // show and hide likewise delegate to the base model and return this for chaining.
        super.show();
        return this;
    }

    @Override
    public LiveDataGroupModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public LiveDataGroupModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected LiveDataGroupHolder createNewHolder(ViewParent parent) {
        // A new empty LiveDataGroupHolder per call; the parent view is not consulted.
        return new LiveDataGroupHolder();
    }

    @Override
    public LiveDataGroupModel_ reset() {
        // Clears the listeners and own values before calling super.reset, leaving title and
        // listOfCopy null, canShow false and expandValue 0.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.title = null;
        super.setCanShow(false);
        super.setExpandValue(0);
        super.listOfCopy = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LiveDataGroupModel_)) {
            return false;
        }
        // The base comparison runs first, then only this class's fields are checked.
        if (!super.equals(o)) {
            return false;
        }
        LiveDataGroupModel_ that = (LiveDataGroupModel_) o;
        // Listeners match when both are null or both set, so two models differing only in which
        // bound listener they hold compare equal.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (getCanShow() != that.getCanShow()) {
            return false;
        }
        if (getExpandValue() != that.getExpandValue()) {
            return false;
        }
        // Uses List.equals, so the same Items in a different order make the models unequal.
        if (listOfCopy != null ? !listOfCopy.equals(that.listOfCopy) : that.listOfCopy != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with factor 31; a set listener adds 1 and
        // an unset one 0, so with only the bound listener set the first step gives 31 * base + 1.
        int _result = super.hashCode();
        _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        _result = 31 * _result + (getCanShow() ? 1 : 0);
        _result = 31 * _result + getExpandValue();
        _result = 31 * _result + (listOfCopy != null ? listOfCopy.hashCode() : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Listeners are left out of the text, and the base model's description follows the closing
        // brace.
        return "LiveDataGroupModel_{"
                + "title=" + title
                + ", canShow=" + getCanShow()
                + ", expandValue=" + getExpandValue()
                + ", listOfCopy=" + listOfCopy
                + "}"
                + super.toString();
    }
}
