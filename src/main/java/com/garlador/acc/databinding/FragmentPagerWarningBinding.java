/*
 * Binds the fragment_pager_warning layout: a ConstraintLayout root holding a ViewPager2 and a
 * TabLayout. The inflate overloads inflate the layout and pass its root to bind. bind looks up the
 * two children in order, then either builds the binding or throws an exception that names the
 * first id it did not find.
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

import com.google.android.material.tabs.TabLayout;
import com.garlador.acc.R;

/**
 * Only bind creates instances, and only after both lookups succeed, so pager and tabLayout are
 * always non-null.
 */
public final class FragmentPagerWarningBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TabLayout tabLayout;

    private FragmentPagerWarningBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPagerWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPagerWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; attaching is a separate step, so bind
        // receives the layout root. attachToParent true with a null parent throws in addView.
        View root = inflater.inflate(R.layout.fragment_pager_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPagerWarningBinding bind(@NonNull View rootView) {
        // It lives outside the labeled block so it keeps its value when a failed lookup breaks
        // out.
        int id;
        missingId: {
            // pager is checked first. If both views are absent, the message names pager, not
            // tab_layout.
            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            // If a view under this id is not a TabLayout, a ClassCastException is thrown rather
            // than a missing-view error.
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // This is reached only when both views were found. The cast throws a
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new FragmentPagerWarningBinding((ConstraintLayout) rootView, pager, tabLayout);
        }
        // A resource name such as com.garlador.acc:id/tab_layout makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so a layout that lacks either id crashes at bind time instead of returning a
        // partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
