/*
 * Binds the fragment_setting_local layout: a NestedScrollView root holding seven ValueTextView
 * rows. The inflate overloads inflate the layout and call bind. bind looks up the rows by id in a
 * fixed order and breaks out at the first one missing. When all seven are found, it passes them
 * and the cast root to the private constructor; otherwise it throws with the resource name of the
 * id that failed.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;
import com.garlador.acc.ui.widget.ValueTextView;

/**
 * The root is a NestedScrollView, so getRoot returns that type, and the fields below are its
 * descendants, not the root itself.
 */
public final class FragmentSettingLocalBinding implements ViewBinding {
    /**
     * This is private and read only through getRoot, so callers get the scroll view but cannot
     * replace it.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ValueTextView tvBluetoothName;

    @NonNull
    public final ValueTextView tvConfiguration;

    @NonNull
    public final ValueTextView tvCreate;

    @NonNull
    public final ValueTextView tvDeviceAddress;

    @NonNull
    public final ValueTextView tvLanguageChange;

    @NonNull
    public final ValueTextView tvOscilloscope;

    @NonNull
    public final ValueTextView tvVersion;

    /**
     * The constructor is private and does no checks of its own; bind calls it only after verifying
     * that each of the seven rows is non-null.
     */
    private FragmentSettingLocalBinding(@NonNull NestedScrollView rootView,
            @NonNull ValueTextView tvBluetoothName, @NonNull ValueTextView tvConfiguration,
            @NonNull ValueTextView tvCreate, @NonNull ValueTextView tvDeviceAddress,
            @NonNull ValueTextView tvLanguageChange, @NonNull ValueTextView tvOscilloscope,
            @NonNull ValueTextView tvVersion) {
        this.rootView = rootView;
        this.tvBluetoothName = tvBluetoothName;
        this.tvConfiguration = tvConfiguration;
        this.tvCreate = tvCreate;
        this.tvDeviceAddress = tvDeviceAddress;
        this.tvLanguageChange = tvLanguageChange;
        this.tvOscilloscope = tvOscilloscope;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingLocalBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload passes a null parent, so the root gets no parent-derived layout params and
        // is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingLocalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the NestedScrollView itself, which bind
        // casts. With attachToParent true, the parent must be non-null, since it is used directly.
        View root = inflater.inflate(R.layout.fragment_setting_local, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Running bind during inflate means a missing row fails immediately, before any field is
        // read.
        return bind(root);
    }

    @NonNull
    public static FragmentSettingLocalBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the failing id is still available after break.
        int id;
        // A break from any of the seven checks leaves this block. Only the return at its end
        // produces a binding.
        missingId: {
            // id is set before each lookup. For example, if only tv_oscilloscope is absent, the
            // six lookups before it succeed, id equals R.id.tv_oscilloscope at the break, and the
            // message names that row.
            id = R.id.tv_bluetooth_name;
            // All seven rows share the ValueTextView type, inferred from the variable. A view of
            // another class under one of these ids throws a ClassCastException here.
            ValueTextView tvBluetoothName = ViewBindings.findChildViewById(rootView, id);
            if (tvBluetoothName == null) {
                break missingId;
            }

            id = R.id.tv_configuration;
            ValueTextView tvConfiguration = ViewBindings.findChildViewById(rootView, id);
            if (tvConfiguration == null) {
                break missingId;
            }

            id = R.id.tv_create;
            ValueTextView tvCreate = ViewBindings.findChildViewById(rootView, id);
            if (tvCreate == null) {
                break missingId;
            }

            id = R.id.tv_device_address;
            ValueTextView tvDeviceAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceAddress == null) {
                break missingId;
            }

            id = R.id.tv_language_change;
            ValueTextView tvLanguageChange = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguageChange == null) {
                break missingId;
            }

            id = R.id.tv_oscilloscope;
            ValueTextView tvOscilloscope = ViewBindings.findChildViewById(rootView, id);
            if (tvOscilloscope == null) {
                break missingId;
            }

            // This is the last of the seven required rows; once it is found, the block can only
            // end in construction.
            id = R.id.tv_version;
            ValueTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // The cast to NestedScrollView throws a ClassCastException if the layout root is of a
            // different class, even with all rows present.
            return new FragmentSettingLocalBinding((NestedScrollView) rootView, tvBluetoothName,
                    tvConfiguration, tvCreate, tvDeviceAddress, tvLanguageChange, tvOscilloscope,
                    tvVersion);
        }
        // A resource name such as com.garlador.acc:id/tv_version makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        // It is an unchecked NullPointerException, so a layout that lacks any of the seven ids
        // crashes here rather than producing a binding that holds nulls.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
