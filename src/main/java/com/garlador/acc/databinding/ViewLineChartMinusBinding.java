/*
 * Binds the view_line_chart_minus layout, whose root is a LinearLayout, to six typed text views:
 * two content fields and a minus and plus control for each of X and Y. inflate creates the tree
 * and passes the root to bind. bind resolves the six children in a fixed order and builds the
 * holder. A single absent child aborts the whole bind with an exception, so callers never see a
 * partly filled holder.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ViewLineChartMinusBinding implements ViewBinding {
  /**
   * Unlike the other holders here, this root is a LinearLayout, and getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so only TextView methods are reachable through this field without a cast.
   */
  @NonNull
  public final TextView editXContent;

  @NonNull
  public final TextView editYContent;

  @NonNull
  public final TextView tvXMinus;

  @NonNull
  public final TextView tvXPlus;

  @NonNull
  public final TextView tvYMinus;

  @NonNull
  public final TextView tvYPlus;

  private ViewLineChartMinusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView editXContent, @NonNull TextView editYContent, @NonNull TextView tvXMinus,
      @NonNull TextView tvXPlus, @NonNull TextView tvYMinus, @NonNull TextView tvYPlus) {
    this.rootView = rootView;
    this.editXContent = editXContent;
    this.editYContent = editYContent;
    this.tvXMinus = tvXMinus;
    this.tvXPlus = tvXPlus;
    this.tvYMinus = tvYMinus;
    this.tvYPlus = tvYPlus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineChartMinusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineChartMinusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false means the parent only shapes the layout params; adding
    // to it is left to the check below.
    View root = inflater.inflate(R.layout.view_line_chart_minus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineChartMinusBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // The six lookups run in the order the fields are declared, and id is reassigned before each.
    // If tv_x_plus and tv_y_minus were both absent, id would hold R.id.tv_x_plus at the break and
    // the message would name it.
    missingId: {
      id = R.id.edit_x_content;
      // Each lookup infers its type from the variable; a child with the id but not a TextView
      // throws ClassCastException instead of breaking.
      TextView editXContent = ViewBindings.findChildViewById(rootView, id);
      if (editXContent == null) {
        break missingId;
      }

      id = R.id.edit_y_content;
      TextView editYContent = ViewBindings.findChildViewById(rootView, id);
      if (editYContent == null) {
        break missingId;
      }

      id = R.id.tv_x_minus;
      TextView tvXMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvXMinus == null) {
        break missingId;
      }

      id = R.id.tv_x_plus;
      TextView tvXPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvXPlus == null) {
        break missingId;
      }

      id = R.id.tv_y_minus;
      TextView tvYMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvYMinus == null) {
        break missingId;
      }

      id = R.id.tv_y_plus;
      TextView tvYPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvYPlus == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all six children were found, so a wrong root type
      // fails here with ClassCastException.
      return new ViewLineChartMinusBinding((LinearLayout) rootView, editXContent, editYContent,
          tvXMinus, tvXPlus, tvYMinus, tvYPlus);
    }
    // getResourceName maps the numeric id back to a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
