/*
 * Holds the views of the view_header_toggle layout, a key label and an enable switch, as typed
 * fields. Inflating and binding follow one path: inflate builds the view tree and may attach it,
 * then bind looks up each required child in a fixed order. bind either returns a holder with every
 * field set or throws, naming the first absent view.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ViewHeaderToggleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat switchEnable;

  @NonNull
  public final TextView tvKey;

  private ViewHeaderToggleBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat switchEnable, @NonNull TextView tvKey) {
    this.rootView = rootView;
    this.switchEnable = switchEnable;
    this.tvKey = tvKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeaderToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent only supplies layout params. Adding the view happens below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_header_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderToggleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // id is overwritten before each lookup, so after a break it holds the first absent view. If
    // both views are absent, the message names switch_enable and tv_key is never checked.
    missingId: {
      id = R.id.switch_enable;
      // The generic lookup infers SwitchCompat from the variable, so a view with this id of
      // another type throws ClassCastException here rather than yielding null.
      SwitchCompat switchEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
        break missingId;
      }

      id = R.id.tv_key;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so an absent child is reported before a
      // wrong root type is.
      return new ViewHeaderToggleBinding((ConstraintLayout) rootView, switchEnable, tvKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
