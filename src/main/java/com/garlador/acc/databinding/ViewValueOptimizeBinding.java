/*
 * Collects the nine views of the view_value_optimize layout, which cover editing a value in
 * several ways, into one typed holder. It has increase and reduce image buttons, an undo button, a
 * text field inside a Material input layout, a seek bar, min and max labels and a unit label.
 * inflate builds the tree and hands the root to bind. bind checks each child in turn and either
 * returns a holder with every field set or throws with the first absent id. Callers read the
 * fields directly; the holder adds no listeners and no state beyond these references.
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

public final class ViewValueOptimizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnIncrease;

  @NonNull
  public final AppCompatImageButton btnReduce;

  /**
   * A plain Button, unlike the two AppCompatImageButton controls above it.
   */
  @NonNull
  public final Button btnUndo;

  /**
   * A Material text field; any value entered here has to be read and parsed by the caller.
   */
  @NonNull
  public final TextInputEditText etValue;

  /**
   * The Material container for the text field. It is looked up separately, so both must carry
   * their own ids.
   */
  @NonNull
  public final TextInputLayout layoutInput;

  /**
   * An AppCompatSeekBar; its range and progress are not set in this class.
   */
  @NonNull
  public final AppCompatSeekBar seekbarValue;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  @NonNull
  public final TextView tvUnit;

  private ViewValueOptimizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnIncrease, @NonNull AppCompatImageButton btnReduce,
      @NonNull Button btnUndo, @NonNull TextInputEditText etValue,
      @NonNull TextInputLayout layoutInput, @NonNull AppCompatSeekBar seekbarValue,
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
  public static ViewValueOptimizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewValueOptimizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; because attach is false here, the view is added to the
    // parent by hand below.
    View root = inflater.inflate(R.layout.view_value_optimize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewValueOptimizeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // The nine lookups run in declaration order and stop at the first miss. With nine checks, an
    // absent tv_unit is found only after the eight earlier lookups succeed, and the message then
    // names tv_unit.
    missingId: {
      id = R.id.btn_increase;
      // The target type comes from the variable, so a child with this id of another class throws
      // ClassCastException rather than being reported as absent.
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

      id = R.id.et_value;
      // et_value is looked up before layout_input. Because the search reaches views nested below
      // each direct child, a field held inside the input layout is still found.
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
      // Declaring this as AppCompatSeekBar means a platform SeekBar with this id would throw
      // ClassCastException here.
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

      // Only reached when all nine views are non-null; the root is cast to ConstraintLayout at
      // this point.
      return new ViewValueOptimizeBinding((ConstraintLayout) rootView, btnIncrease, btnReduce,
          btnUndo, etValue, layoutInput, seekbarValue, tvMaxValue, tvMinValue, tvUnit);
    }
    // Only reachable through a break, so id is always the id of the first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
