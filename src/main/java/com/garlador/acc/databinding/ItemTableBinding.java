/*
 * Binds the item_table layout, whose only view is a TextView that serves as both the root and the
 * single item field, so bind needs no id lookup.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlador.acc.R;

public final class ItemTableBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTableItem;

  private ItemTableBinding(@NonNull TextView rootView, @NonNull TextView tvTableItem) {
    this.rootView = rootView;
    this.tvTableItem = tvTableItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTableBinding bind(@NonNull View rootView) {
    // This is the only failure path bind has here: a null root throws NullPointerException with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the item view, so tvTableItem and getRoot refer to the same object. A
    // root that is not a TextView throws ClassCastException.
    TextView tvTableItem = (TextView) rootView;

    return new ItemTableBinding((TextView) rootView, tvTableItem);
  }
}
