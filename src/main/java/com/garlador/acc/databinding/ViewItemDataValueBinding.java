/*
 * Gives typed access to the three children of the view_item_data_value layout: an action icon, an
 * action label and a value text. inflate builds the tree, optionally attaches it to a parent, and
 * defers to bind. bind finds each child by id under the root and returns a holder only if all
 * three exist. Otherwise it throws with the name of the first absent one.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ViewItemDataValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final TextView tvValue;

  private ViewItemDataValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAction, @NonNull AppCompatTextView tvAction,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.tvAction = tvAction;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemDataValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemDataValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params; the view is attached
    // afterwards, and only on request.
    View root = inflater.inflate(R.layout.view_item_data_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemDataValueBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // Lookups run in field order and stop at the first miss. For example, if tv_action is absent,
    // id equals R.id.tv_action at the break and tv_value is never looked up.
    missingId: {
      id = R.id.iv_action;
      // findChildViewById returns null when the root is not a ViewGroup and otherwise searches
      // beneath each direct child, so a nested view is still found.
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.tv_action;
      AppCompatTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Reaching this line means all three lookups returned non-null views, which keeps the
      // NonNull fields true.
      return new ViewItemDataValueBinding((ConstraintLayout) rootView, ivAction, tvAction, tvValue);
    }
    // Only reached through a break, so id is always the id of an absent view here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
