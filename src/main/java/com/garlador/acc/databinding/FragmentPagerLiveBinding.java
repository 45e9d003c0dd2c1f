/*
 * Binds the fragment_pager_live layout, whose root element is itself an EpoxyRecyclerView. bind
 * checks for null and casts the root. It then stores the same object twice, as the root and as the
 * epoxyRecyclerView field, so there is nothing to look up by id.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.garlador.acc.R;

/**
 * The root and epoxyRecyclerView are one and the same view, so either reference can be used to
 * configure the list.
 */
public final class FragmentPagerLiveBinding implements ViewBinding {
    @NonNull
    private final EpoxyRecyclerView rootView;

    @NonNull
    public final EpoxyRecyclerView epoxyRecyclerView;

    private FragmentPagerLiveBinding(@NonNull EpoxyRecyclerView rootView,
            @NonNull EpoxyRecyclerView epoxyRecyclerView) {
        this.rootView = rootView;
        this.epoxyRecyclerView = epoxyRecyclerView;
    }

    @Override
    @NonNull
    public EpoxyRecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPagerLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPagerLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflated EpoxyRecyclerView is returned rather than the
        // parent. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_pager_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPagerLiveBinding bind(@NonNull View rootView) {
        // The explicit check is needed because the casts below accept null without failing, which
        // would produce a binding holding nulls.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class throws a ClassCastException here; the binding does not check
        // the type before casting.
        EpoxyRecyclerView epoxyRecyclerView = (EpoxyRecyclerView) rootView;

        return new FragmentPagerLiveBinding((EpoxyRecyclerView) rootView, epoxyRecyclerView);
    }
}
