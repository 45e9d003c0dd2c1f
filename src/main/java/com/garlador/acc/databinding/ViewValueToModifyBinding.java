/*
 * Holds the view_value_to_modify layout's title, value text and undo control as typed fields.
 * inflate creates the view tree and passes its root to bind. bind looks up the three children in a
 * fixed order and returns the holder only when all are found. Otherwise it throws a
 * NullPointerException naming the first absent one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ViewValueToModifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Named like a text view but typed as Button, so bind requires the tv_undo view to be a Button
   * or one of its subclasses.
   */
  @NonNull
  public final Button tvUndo;

  @NonNull
  public final TextView tvValue;

  private ViewValueToModifyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle,
      @NonNull Button tvUndo, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvUndo = tvUndo;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewValueToModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewValueToModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params to the inflater; the view is attached afterwards, and
    // only if requested.
    View root = inflater.inflate(R.layout.view_value_to_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewValueToModifyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // id is reassigned before each lookup so that a break leaves it on the absent view. If only
    // tv_value is absent, the message names tv_value after tv_title and tv_undo were found.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_undo;
      // The lookup infers Button from the variable; a tv_undo view that is not a Button throws
      // ClassCastException here rather than breaking.
      Button tvUndo = ViewBindings.findChildViewById(rootView, id);
      if (tvUndo == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the root is cast to ConstraintLayout
      // at this point.
      return new ViewValueToModifyBinding((ConstraintLayout) rootView, tvTitle, tvUndo, tvValue);
    }
    // Converts the failing int id into its package:id/name form so the message identifies which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
