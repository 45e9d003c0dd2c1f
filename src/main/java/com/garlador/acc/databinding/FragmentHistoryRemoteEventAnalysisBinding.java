/*
 * Holds typed references to the views of the fragment_history_remote_event_analysis layout, whose
 * top view is a ConstraintLayout. It covers eight children: three buttons, a nested
 * ConstraintLayout, two RecyclerViews, a SwipeRefreshLayout and a TextView. inflate hands its new
 * tree to bind, which returns a full binding or throws for the first id it cannot find.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class FragmentHistoryRemoteEventAnalysisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a second ConstraintLayout nested under the root, not the root itself, which stays
   * private and is reached through getRoot.
   */
  @NonNull
  public final ConstraintLayout bottomconstraint;

  @NonNull
  public final Button clean;

  @NonNull
  public final Button end;

  @NonNull
  public final RecyclerView recyclerViewHeader;

  @NonNull
  public final RecyclerView recyclerViewRows;

  @NonNull
  public final Button start;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvTable;

  private FragmentHistoryRemoteEventAnalysisBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomconstraint, @NonNull Button clean, @NonNull Button end,
      @NonNull RecyclerView recyclerViewHeader, @NonNull RecyclerView recyclerViewRows,
      @NonNull Button start, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvTable) {
    this.rootView = rootView;
    this.bottomconstraint = bottomconstraint;
    this.clean = clean;
    this.end = end;
    this.recyclerViewHeader = recyclerViewHeader;
    this.recyclerViewRows = recyclerViewRows;
    this.start = start;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvTable = tvTable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryRemoteEventAnalysisBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryRemoteEventAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout params fit it, while false keeps the inflater from
    // attaching. Attachment happens through addView only when it is requested, and then a non-null
    // parent is required.
    View root = inflater.inflate(R.layout.fragment_history_remote_event_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryRemoteEventAnalysisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from anywhere in this block skips the constructor and falls through to the error
    // path below. The eight lookups run in field order, so when several ids are missing, only the
    // first one is reported.
    missingId: {
      id = R.id.bottomconstraint;
      ConstraintLayout bottomconstraint = ViewBindings.findChildViewById(rootView, id);
      if (bottomconstraint == null) {
        break missingId;
      }

      id = R.id.clean;
      Button clean = ViewBindings.findChildViewById(rootView, id);
      if (clean == null) {
        break missingId;
      }

      // For example, if bottomconstraint and clean are found but no end view exists, the break
      // leaves id equal to R.id.end, and the exception names end.
      id = R.id.end;
      Button end = ViewBindings.findChildViewById(rootView, id);
      if (end == null) {
        break missingId;
      }

      id = R.id.recycler_view_header;
      RecyclerView recyclerViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHeader == null) {
        break missingId;
      }

      id = R.id.recycler_view_rows;
      RecyclerView recyclerViewRows = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRows == null) {
        break missingId;
      }

      id = R.id.start;
      Button start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_table;
      TextView tvTable = ViewBindings.findChildViewById(rootView, id);
      if (tvTable == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup has succeeded. A root of
      // another type throws ClassCastException here.
      return new FragmentHistoryRemoteEventAnalysisBinding((ConstraintLayout) rootView,
          bottomconstraint, clean, end, recyclerViewHeader, recyclerViewRows, start,
          swipeRefreshLayout, tvTable);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message can
    // be read without looking up numbers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
