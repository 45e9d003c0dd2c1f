/*
 * Holds typed references to the nine child views of the view_value_calibration layout under a
 * ConstraintLayout root: two image buttons, a plain button, a text field and its wrapper, a seek
 * bar and three text views. inflate builds the tree and passes it to bind. bind looks up each
 * child by id in field order and either returns a complete binding or throws, naming the first id
 * it could not find.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garlador.acc.R;

public final class ViewValueCalibrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnIncrease;

  @NonNull
  public final AppCompatImageButton btnReduce;

  /**
   * This is a plain Button, unlike btnIncrease and btnReduce, which are AppCompatImageButton, so
   * code using it gets Button methods only.
   */
  @NonNull
  public final Button btnUndo;

  /**
   * The text field and its TextInputLayout wrapper are looked up as separate ids. Both must exist
   * under the root for bind to succeed.
   */
  @NonNull
  public final TextInputEditText etValue;

  @NonNull
  public final TextInputLayout layoutInput;

  @NonNull
  public final AppCompatSeekBar seekbarValue;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  @NonNull
  public final TextView tvUnit;

  private ViewValueCalibrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnIncrease, @NonNull AppCompatImageButton btnReduce,
      @NonNull Button btnUndo, @NonNull TextInputEditText etValue,
      @NonNull TextInputLayout layoutInput,
      @NonNull AppCompatSeekBar seekbarValue,
      @NonNull TextView tvMaxValue, @NonNull TextView tvMinValue, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.btnIncrease = btnIncrease;
    this.btnReduce = btnReduce;
    this.btnUndo = btnUndo;
    this.etValue = etValue;
    this.layoutInput = layoutInput;
    this.seekbarValue = seekbarValue;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewValueCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewValueCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params, and nothing is attached here.
    // attachToParent set to true makes addView run below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_value_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewValueCalibrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break skips the constructor and falls through to the error path. The nine lookups run in
    // field order, so only the first missing id is ever reported.
    missingId: {
      id = R.id.btn_increase;
      AppCompatImageButton btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.btn_reduce;
      AppCompatImageButton btnReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnReduce == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      Button btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      // For example, if the three buttons are found but et_value is not, the break leaves id equal
      // to R.id.et_value. The later six lookups are skipped, and the exception names et_value.
      id = R.id.et_value;
      TextInputEditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.layout_input;
      TextInputLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.seekbar_value;
      AppCompatSeekBar seekbarValue = ViewBindings.findChildViewById(rootView, id);
      if (seekbarValue == null) {
        break missingId;
      }

      id = R.id.tv_max_value;
      TextView tvMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxValue == null) {
        break missingId;
      }

      id = R.id.tv_min_value;
      TextView tvMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMinValue == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // All nine children are non-null here. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new ViewValueCalibrationBinding((ConstraintLayout) rootView, btnIncrease, btnReduce,
          btnUndo, etValue, layoutInput, seekbarValue, tvMaxValue, tvMinValue, tvUnit);
    }
    // getResourceName turns the int id into its full resource name, so the NullPointerException
    // message shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
