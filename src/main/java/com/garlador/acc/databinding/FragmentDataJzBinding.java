/*
 * Holds typed references to the views of the fragment_data_jz layout, whose top view is a
 * LinearLayout. The inflate overloads build the view tree and pass it to bind. bind looks up six
 * child views by id and either returns a binding that holds all of them or throws, naming the id
 * it could not find.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;
import com.garlador.acc.ui.widget.DialogValueCalibrationView;

public final class FragmentDataJzBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  /**
   * Holds the DialogValueCalibrationView found under R.id.epoxy_recycler_view; its type comes from
   * the lookup in bind, not from its name.
   */
  @NonNull
  public final DialogValueCalibrationView epoxyRecyclerView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final Button titleSetting;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final Button zeroCalibration;

  private FragmentDataJzBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull DialogValueCalibrationView epoxyRecyclerView, @NonNull Space spacer,
      @NonNull Button titleSetting, @NonNull AppCompatTextView tvTitle,
      @NonNull Button zeroCalibration) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.epoxyRecyclerView = epoxyRecyclerView;
    this.spacer = spacer;
    this.titleSetting = titleSetting;
    this.tvTitle = tvTitle;
    this.zeroCalibration = zeroCalibration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataJzBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML have nothing to be resolved
    // against, and the new tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataJzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it, and attachment is
    // left false here. addView does the attaching below, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_data_jz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataJzBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed. For
      // example, if button_cancel and epoxy_recycler_view are found but spacer is not, the loop
      // breaks with id equal to R.id.spacer, and the message names spacer.
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.epoxy_recycler_view;
      DialogValueCalibrationView epoxyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (epoxyRecyclerView == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.title_setting;
      Button titleSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleSetting == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.zero_calibration;
      Button zeroCalibration = ViewBindings.findChildViewById(rootView, id);
      if (zeroCalibration == null) {
        break missingId;
      }

      // This line is reached only when all six lookups return non-null. The cast assumes the root
      // is a LinearLayout and throws ClassCastException for any other view type.
      return new FragmentDataJzBinding((LinearLayout) rootView, buttonCancel, epoxyRecyclerView,
          spacer, titleSetting, tvTitle, zeroCalibration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
