/*
 * Holds typed references to the views of the item_table_rows layout: a RecyclerView and a header
 * TextView under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind
 * finds both children by id and returns a binding, or throws, naming the first id it could not
 * find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ItemTableRowsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewRow;

  @NonNull
  public final TextView tvRowHeader;

  private ItemTableRowsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewRow, @NonNull TextView tvRowHeader) {
    this.rootView = rootView;
    this.recyclerViewRow = recyclerViewRow;
    this.tvRowHeader = tvRowHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableRowsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have nothing to be measured against, and the
    // row tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTableRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView below attaches only on request. That path
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_table_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTableRowsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The id is recorded before each lookup. If recycler_view_row is present but tv_row_header
      // is not, the break leaves id equal to R.id.tv_row_header, and the message names it.
      id = R.id.recycler_view_row;
      RecyclerView recyclerViewRow = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRow == null) {
        break missingId;
      }

      id = R.id.tv_row_header;
      TextView tvRowHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvRowHeader == null) {
        break missingId;
      }

      // Both children are non-null here. The root must be a ConstraintLayout, or the cast throws
      // ClassCastException.
      return new ItemTableRowsBinding((ConstraintLayout) rootView, recyclerViewRow, tvRowHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
