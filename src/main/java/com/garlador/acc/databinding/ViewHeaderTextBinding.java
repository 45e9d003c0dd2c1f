/*
 * Wraps the view_header_text layout so callers reach its key text view and container as typed
 * fields instead of repeated lookups. Both inflate overloads build the layout and pass the root to
 * bind. bind checks that the one required child exists and builds the holder, and it can also wrap
 * a root inflated elsewhere.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

public final class ViewHeaderTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as the root, because bind casts the root itself rather than looking
   * up a child.
   */
  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final TextView tvKey;

  private ViewHeaderTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintContainer, @NonNull TextView tvKey) {
    this.rootView = rootView;
    this.constraintContainer = constraintContainer;
    this.tvKey = tvKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeaderTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attach set to false lets it take layout params from the
    // parent without adding the view; attaching is done by hand below.
    View root = inflater.inflate(R.layout.view_header_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    ConstraintLayout constraintContainer = (ConstraintLayout) rootView;

    int id;
    // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException even when tv_key is present.
    missingId: {
      id = R.id.tv_key;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      return new ViewHeaderTextBinding((ConstraintLayout) rootView, constraintContainer, tvKey);
    }
    // Turns the failing id back into its full resource name, in the form package:id/tv_key, so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
