/*
 * Binds the config tab layout, whose root is a pull-to-refresh container around one list. bind
 * casts the root before any lookup, so a root of the wrong type fails with ClassCastException
 * before any id is checked. It then finds the list by id and either builds the binding or throws
 * naming the missing id.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.garlador.acc.R;

/**
 * Binding for fragment_config_tab, whose root is the SwipeRefreshLayout wrapping the list, so
 * rootView and swipeRefreshLayout always hold the same object.
 */
public final class FragmentConfigTabBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * The only child looked up by id; the layout must give it the epoxy_recycler_view id.
     */
    @NonNull
    public final EpoxyRecyclerView epoxyRecyclerView;

    /**
     * Public so callers can set the refresh listener and the refreshing flag on the root.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentConfigTabBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull EpoxyRecyclerView epoxyRecyclerView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.epoxyRecyclerView = epoxyRecyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConfigTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the view with no parent, so its layout_ attributes stay unapplied until it is
        // added.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConfigTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root; with true the inflater would
        // return parent and bind() would search the wrong view.
        View root = inflater.inflate(R.layout.fragment_config_tab, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only one id is checked, so the missing-id error can only name epoxy_recycler_view.
     */
    @NonNull
    public static FragmentConfigTabBinding bind(@NonNull View rootView) {
        // The root itself is the swipeRefreshLayout, so this cast throws ClassCastException for
        // any other root.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

        // Keeps the last attempted id after a break, so the error names the first view that was
        // not found.
        int id;
        missingId: {
            id = R.id.epoxy_recycler_view;
            EpoxyRecyclerView epoxyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (epoxyRecyclerView == null) {
                break missingId;
            }

            // This second cast cannot fail, because the cast at the top of bind already succeeded
            // on the same reference.
            return new FragmentConfigTabBinding((SwipeRefreshLayout) rootView,
                    epoxyRecyclerView, swipeRefreshLayout);
        }
        // A resource name such as com.garlador.acc:id/epoxy_recycler_view makes the failure
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
