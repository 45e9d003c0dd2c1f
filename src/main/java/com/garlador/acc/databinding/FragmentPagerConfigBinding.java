/*
 * Binds the fragment_pager_config layout: a ConstraintLayout root with a ViewPager2, an ImageView
 * and a TabLayout. The inflate methods inflate the layout and delegate to bind. bind resolves each
 * child by id in a fixed order, and it either constructs the binding with all three views or
 * throws an exception that names the first missing id.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.garlador.acc.R;

/**
 * The private constructor is reachable only from bind, which calls it only once every lookup is
 * non-null, so each public field always refers to a real view.
 */
public final class FragmentPagerConfigBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ImageView tabExpand;

    @NonNull
    public final TabLayout tabLayout;

    private FragmentPagerConfigBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager,
            @NonNull ImageView tabExpand, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.pager = pager;
        this.tabExpand = tabExpand;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPagerConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPagerConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root itself comes back and can be cast in bind. If
        // attachToParent is true, the parent argument must not be null.
        View root = inflater.inflate(R.layout.fragment_pager_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPagerConfigBinding bind(@NonNull View rootView) {
        // This keeps the id of the lookup in progress, so the code after the block can report
        // which view was absent.
        int id;
        missingId: {
            // The order is pager, then tab_expand, then tab_layout. For example, with both tab
            // views missing, the message names tab_expand.
            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tab_expand;
            // The ImageView type comes from the assignment target. A view under this id that is
            // not an ImageView throws a ClassCastException rather than breaking out.
            ImageView tabExpand = ViewBindings.findChildViewById(rootView, id);
            if (tabExpand == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // This is the only successful exit. The cast to ConstraintLayout throws a
            // ClassCastException when the layout root has another class.
            return new FragmentPagerConfigBinding((ConstraintLayout) rootView, pager, tabExpand,
                    tabLayout);
        }
        // A resource name such as com.garlador.acc:id/tab_expand makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        // It is unchecked, so callers are not forced to handle it, and a broken layout fails at
        // bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
