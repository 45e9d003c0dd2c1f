/*
 * Binds the fragment_live_warning layout, whose root is itself a RecyclerView. Because of that,
 * bind does no child lookups: it casts the root and stores that same object both as the root and
 * as the epoxyRecyclerView field.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garlador.acc.R;

/**
 * Both fields refer to the same RecyclerView instance, so changing one changes the other.
 */
public final class FragmentLiveWarningBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView epoxyRecyclerView;

    private FragmentLiveWarningBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView epoxyRecyclerView) {
        this.rootView = rootView;
        this.epoxyRecyclerView = epoxyRecyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLiveWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the inflated RecyclerView itself; the
        // optional attach happens just below. That attach needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_live_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLiveWarningBinding bind(@NonNull View rootView) {
        // An explicit check is needed here because no lookup below would dereference rootView and
        // fail on a null first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView throws a ClassCastException here instead of a
        // missing-view message.
        RecyclerView epoxyRecyclerView = (RecyclerView) rootView;

        return new FragmentLiveWarningBinding((RecyclerView) rootView, epoxyRecyclerView);
    }
}
