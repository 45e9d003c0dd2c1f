/*
 * Holds typed references to the views of the fragment_history_remote_event layout: two
 * RecyclerViews, a SwipeRefreshLayout and a TextView under a ConstraintLayout root. inflate builds
 * the tree and delegates to bind, which either returns a complete binding or throws, naming the
 * first id it could not find.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class FragmentHistoryRemoteEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewHeader;

  @NonNull
  public final RecyclerView recyclerViewRows;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvTable;

  private FragmentHistoryRemoteEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewHeader, @NonNull RecyclerView recyclerViewRows,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvTable) {
    this.rootView = rootView;
    this.recyclerViewHeader = recyclerViewHeader;
    this.recyclerViewRows = recyclerViewRows;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvTable = tvTable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryRemoteEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied against any container, and
    // the returned tree is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryRemoteEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, because the third argument is false. Attachment is done by
    // addView below, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_history_remote_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryRemoteEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup records its id first, so a break carries the failing id to the error path. If
      // recycler_view_header is found but recycler_view_rows is not, the message names
      // recycler_view_rows.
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

      // Every required child has been found by this point. The cast requires the root to be a
      // ConstraintLayout, or ClassCastException is thrown.
      return new FragmentHistoryRemoteEventBinding((ConstraintLayout) rootView, recyclerViewHeader,
          recyclerViewRows, swipeRefreshLayout, tvTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
