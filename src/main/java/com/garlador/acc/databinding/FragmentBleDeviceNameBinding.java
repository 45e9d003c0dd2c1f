/*
 * Wraps one inflated device-name layout in an object that exposes its text field and its cancel
 * and OK buttons as typed fields. Either inflate overload creates the view and hands it to bind.
 * bind resolves the children by id and either returns the binding or throws for the first missing
 * one. It sets no text or listeners; the caller wires those through the public fields.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

/**
 * Binding for fragment_ble_device_name: one text field with its cancel and OK buttons, all
 * required.
 */
public final class FragmentBleDeviceNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonOk;

    @NonNull
    public final EditText editText;

    /**
     * Reachable only through bind, which passes it views already checked for null.
     */
    private FragmentBleDeviceNameBinding(@NonNull LinearLayout rootView,
            @NonNull Button buttonCancel, @NonNull Button buttonOk, @NonNull EditText editText) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.editText = editText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that was passed to bind.
        return rootView;
    }

    /**
     * Leaves the view without a parent; its root layout_ attributes are dropped, since there is no
     * parent to build params from.
     */
    @NonNull
    public static FragmentBleDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBleDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root; with true the inflater would
        // return parent and bind() would search the wrong view.
        View root = inflater.inflate(R.layout.fragment_ble_device_name, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The first missing id ends the search. A root that is not a LinearLayout throws only after
     * all three views are found.
     */
    @NonNull
    public static FragmentBleDeviceNameBinding bind(@NonNull View rootView) {
        // Keeps the last attempted id after a break, so the error names the first view that was
        // not found.
        int id;
        missingId: {
            // Lookups go in field-name order, button_cancel, button_ok, edit_text, which decides
            // which id the error reports when several are missing.
            id = R.id.button_cancel;
            Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.button_ok;
            Button buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            // The root cast runs only after every lookup succeeds; a root of another type throws
            // ClassCastException here.
            return new FragmentBleDeviceNameBinding((LinearLayout) rootView,
                    buttonCancel, buttonOk, editText);
        }
        // A resource name such as com.garlador.acc:id/edit_text makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
