/*
 * Binds the fragment_main layout: a ConstraintLayout root holding a BottomNavigationView, the
 * app's own Toolbar and a ViewPager2. The inflate overloads inflate the layout and pass its root
 * to bind. bind finds the three children by id, in order, and either builds the binding through
 * the private constructor or throws an exception that names the first id it could not find.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garlador.acc.R;
import com.garlador.acc.ui.widget.Toolbar;

/**
 * Every field is non-null once an instance exists, since only bind constructs it and only after
 * all three lookups succeed.
 */
public final class FragmentMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView navView;

    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomNavigationView navView, @NonNull Toolbar toolBar,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.navView = navView;
        this.toolBar = toolBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params, but the call does not attach the view, so it returns
        // the layout root for bind. When attachToParent is true, the parent must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // This sits outside the labeled block so the id being tried is still readable after a
        // break.
        int id;
        missingId: {
            // Lookups run in the order nav_view, tool_bar, view_pager, so if several views are
            // missing, the error names the earliest of them.
            id = R.id.nav_view;
            BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.tool_bar;
            // This resolves to the app's own Toolbar class from the imports. A view under this id
            // that has a different class throws a ClassCastException here.
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // This is reached only with all three views found. The cast throws a
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new FragmentMainBinding((ConstraintLayout) rootView, navView, toolBar, viewPager);
        }
        // A resource name such as com.garlador.acc:id/view_pager makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so a layout that has drifted from this class crashes at bind
        // time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
