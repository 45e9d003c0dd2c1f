/*
 * Concrete Epoxy model for a live-event row, extending LiveEventModel with chained setters, four
 * optional lifecycle listeners and value-based equality. Setters for level, timestamp, title and
 * the listeners call onMutation before storing, which lets Epoxy report edits made after the model
 * joins a controller, and the pre- and post-bind hooks check that nothing changed in between.
 * equals and hashCode cover level, timestamp and title plus whether each listener is set, and
 * reset clears them all back to defaults.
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

/**
 * Each override returns LiveEventModel_ so a chain of setters keeps the concrete type.
 */
public class LiveEventModel_ extends LiveEventModel implements GeneratedModel<LiveEventHolder>, LiveEventModelBuilder {
    /**
     * Listener fields start null; only their presence enters equality and hashing.
     */
    private OnModelBoundListener<LiveEventModel_, LiveEventHolder> onModelBoundListener_epoxyGeneratedModel;

    private OnModelUnboundListener<LiveEventModel_, LiveEventHolder> onModelUnboundListener_epoxyGeneratedModel;

    private OnModelVisibilityStateChangedListener<LiveEventModel_, LiveEventHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

    private OnModelVisibilityChangedListener<LiveEventModel_, LiveEventHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Called after the base addTo so the debug validation records the state that handlePreBind
        // and handlePostBind later compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, LiveEventHolder object, int position) {
        // Fails through Epoxy when level, timestamp, title or a listener changed after the model
        // was added and before this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(LiveEventHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The bound listener runs ahead of the second check, so edits it makes to this model
            // are caught as changes during bind.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public LiveEventModel_ onBind(OnModelBoundListener<LiveEventModel_, LiveEventHolder> onModelBoundListener) {
        // onMutation precedes the store so an edit after adding is detected; the other listener
        // and value setters follow the same order.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(LiveEventHolder object) {
        // The base unbind finishes before the optional unbound listener receives the holder.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public LiveEventModel_ onUnbind(
            OnModelUnboundListener<LiveEventModel_, LiveEventHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, LiveEventHolder object) {
        // Listener first, then the base handler, for both visibility callbacks.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public LiveEventModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<LiveEventModel_, LiveEventHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth, LiveEventHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public LiveEventModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<LiveEventModel_, LiveEventHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public LiveEventModel_ level(int level) {
        onMutation();
        // level goes through the parent's setter, whereas title below is written to the inherited
        // field directly.
        super.setLevel(level);
        return this;
    }

    public int level() {
        return super.getLevel();
    }

    @Override
    public LiveEventModel_ timestamp(Long timestamp) {
        onMutation();
        // A null timestamp is stored as is; equals and hashCode treat null as its own value.
        super.setTimestamp(timestamp);
        return this;
    }

    public Long timestamp() {
        return super.getTimestamp();
    }

    @Override
    public LiveEventModel_ title(String title) {
        onMutation();
        super.title = title;
        return this;
    }

    public String title() {
        return super.title;
    }

    @Override
    public LiveEventModel_ id(long id) {
        // id, layout and span setters delegate to the base model without onMutation here, only
        // narrowing the return type.
        super.id(id);
        return this;
    }

    @Override
    public LiveEventModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public LiveEventModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public LiveEventModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public LiveEventModel_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public LiveEventModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public LiveEventModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public LiveEventModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public LiveEventModel_ show() {
        // show and hide also delegate and return this typed model.
        super.show();
        return this;
    }

    @Override
    public LiveEventModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public LiveEventModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected LiveEventHolder createNewHolder(ViewParent parent) {
        // Always a fresh LiveEventHolder; the parent view is unused.
        return new LiveEventHolder();
    }

    @Override
    public LiveEventModel_ reset() {
        // Listeners and values are cleared before super.reset: level becomes 0, timestamp and
        // title null.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setLevel(0);
        super.setTimestamp(null);
        super.title = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LiveEventModel_)) {
            return false;
        }
        // The base model's equality is checked first; only then are this class's fields compared.
        if (!super.equals(o)) {
            return false;
        }
        LiveEventModel_ that = (LiveEventModel_) o;
        // Listeners match by null-ness alone, so swapping one non-null listener for another leaves
        // the models equal.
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
        if (getLevel() != that.getLevel()) {
            return false;
        }
        // Null-safe Long comparison by value, so two boxed timestamps holding the same number are
        // equal even as different objects.
        if (getTimestamp() != null ? !getTimestamp().equals(that.getTimestamp()) : that.getTimestamp() != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines fields in equals order with factor 31; for example a level of 2 adds 2 after
        // the running value is multiplied by 31, and each set listener adds 1.
        int _result = super.hashCode();
        _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        _result = 31 * _result + getLevel();
        _result = 31 * _result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
        _result = 31 * _result + (title != null ? title.hashCode() : 0);
        return _result;
    }

    @Override
    public String toString() {
        // Omits listeners and appends the base model's description after the closing brace.
        return "LiveEventModel_{"
                + "level=" + getLevel()
                + ", timestamp=" + getTimestamp()
                + ", title=" + title
                + "}"
                + super.toString();
    }
}
