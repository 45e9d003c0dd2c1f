/*
 * Exposes the write dialog layout's title, item list and three buttons as typed, non-null fields.
 * inflate builds the view and passes it to bind. bind resolves the five children by id in
 * field-name order and either builds the binding or throws naming the first missing id. Only
 * references are held here; the list's models, the title text and the button handlers are all set
 * by the code using the binding.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.garlador.acc.R;

/**
 * Binding for fragment_ble_write: a title, the list of pending items and three buttons, all
 * required.
 */
public final class FragmentBleWriteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonCancel;

    /**
     * Needs the button_neutral id in the layout, or bind fails before button_ok is even looked up.
     */
    @NonNull
    public final Button buttonNeutral;

    @NonNull
    public final Button buttonOk;

    /**
     * Typed as EpoxyRecyclerView, so Epoxy's model-setting calls work on it without a cast.
     */
    @NonNull
    public final EpoxyRecyclerView epoxyRecyclerView;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; bind calls it only after all five views are found.
     */
    private FragmentBleWriteBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
            @NonNull Button buttonNeutral, @NonNull Button buttonOk,
            @NonNull EpoxyRecyclerView epoxyRecyclerView, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonNeutral = buttonNeutral;
        this.buttonOk = buttonOk;
        this.epoxyRecyclerView = epoxyRecyclerView;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the LinearLayout given to bind, typed so no cast is needed.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Single-argument form with no parent and no attaching, so layout_ attributes on the root are
     * not applied.
     */
    @NonNull
    public static FragmentBleWriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBleWriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root; with true the inflater would
        // return parent and bind() would search the wrong view.
        View root = inflater.inflate(R.layout.fragment_ble_write, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a view inflated elsewhere from fragment_ble_write, since it only searches
     * rootView's children.
     */
    @NonNull
    public static FragmentBleWriteBinding bind(@NonNull View rootView) {
        // Keeps the last attempted id after a break, so the error names the first view that was
        // not found.
        int id;
        missingId: {
            id = R.id.button_cancel;
            Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.button_neutral;
            Button buttonNeutral = ViewBindings.findChildViewById(rootView, id);
            if (buttonNeutral == null) {
                break missingId;
            }

            id = R.id.button_ok;
            Button buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            // Example: with all three buttons found but no epoxy_recycler_view, id is left at
            // R.id.epoxy_recycler_view and tv_title is never checked.
            id = R.id.epoxy_recycler_view;
            EpoxyRecyclerView epoxyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (epoxyRecyclerView == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast runs only after every lookup succeeds; a root of another type throws
            // ClassCastException here.
            return new FragmentBleWriteBinding((LinearLayout) rootView,
                    buttonCancel, buttonNeutral, buttonOk, epoxyRecyclerView, tvTitle);
        }
        // A resource name such as com.garlador.acc:id/tv_title makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
