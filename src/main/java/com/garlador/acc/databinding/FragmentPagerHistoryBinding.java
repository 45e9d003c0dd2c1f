/*
 * Holds typed references to the ViewPager2 and TabLayout inside the fragment_pager_history layout,
 * whose root is a ConstraintLayout. inflate builds the tree and passes it to bind, which looks up
 * both children by id and throws, naming the first one that is missing.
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

public final class FragmentPagerHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentPagerHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout) {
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
  public static FragmentPagerHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no parent-based layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. addView below handles it, which means a null parent
    // must not be paired with attachToParent set to true.
    View root = inflater.inflate(R.layout.fragment_pager_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The id is stored before the lookup so the error path can name it. If pager is missing,
      // tab_layout is never looked up, and the message names pager.
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The constructor runs only when both children are non-null. A root that is not a
      // ConstraintLayout fails the cast with ClassCastException.
      return new FragmentPagerHistoryBinding((ConstraintLayout) rootView, pager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
