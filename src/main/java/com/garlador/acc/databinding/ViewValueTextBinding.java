/*
 * Wraps the view_value_text layout, an action icon, a chart icon and a value text, as typed
 * fields. inflate builds the tree and optionally attaches it, then bind finds each child by id and
 * builds the holder. If one is absent, bind throws with its resource name, so a holder always has
 * all three views.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ViewValueTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivChart;

  @NonNull
  public final TextView tvValue;

  private ViewValueTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAction,
      @NonNull ImageView ivChart, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivChart = ivChart;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewValueTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewValueTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params without adding the view;
    // adding happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_value_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewValueTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // Checks run iv_action, iv_chart, tv_value in that order. For example, if iv_chart and
    // tv_value are both absent, id holds R.id.iv_chart when the block breaks.
    missingId: {
      id = R.id.iv_action;
      // The lookup returns null when the root is not a ViewGroup, so a non-group root is reported
      // as an absent iv_action.
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_chart;
      ImageView ivChart = ViewBindings.findChildViewById(rootView, id);
      if (ivChart == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only once all three children are found, so a wrong root
      // type shows up here as ClassCastException.
      return new ViewValueTextBinding((ConstraintLayout) rootView, ivAction, ivChart, tvValue);
    }
    // Reached only through a break. getResourceName turns the int id into a package:id/name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
