/*
 * Binds the views of the fragment_live_state layout to typed fields so callers can reach them
 * without their own id lookups. The inflate overloads build the view tree from that layout and
 * then hand its root to bind. bind looks up each required child by id, in a fixed order, and stops
 * at the first one it cannot find. If every lookup succeeds it calls the private constructor,
 * which stores the root and all the children; otherwise it throws an exception that names the
 * missing id. A binding therefore only exists when every field refers to a real view.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartgencloud.ui.widget.MyDashBoardView;
import com.garlador.acc.R;

/**
 * Holds 25 public child-view fields plus the root, all final, so one instance stays tied to one
 * inflated tree for its whole life.
 */
public final class FragmentLiveStateBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
     * rather than as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MyDashBoardView dashboardSpeed;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final ImageView ivLed;

    @NonNull
    public final ImageView ivLoad;

    @NonNull
    public final ImageView ivStart;

    @NonNull
    public final ImageView ivStop;

    @NonNull
    public final ImageView ivWarning;

    @NonNull
    public final ProgressBar progressBarFireOil;

    @NonNull
    public final ProgressBar progressBarHausTemp;

    @NonNull
    public final ProgressBar progressBarOil;

    @NonNull
    public final ProgressBar progressBarPressure;

    @NonNull
    public final ProgressBar progressBarTem;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView tvDelay;

    @NonNull
    public final TextView tvEngineStatus;

    @NonNull
    public final TextView tvFireOil;

    @NonNull
    public final TextView tvGenStatus;

    @NonNull
    public final TextView tvHaus;

    @NonNull
    public final TextView tvOil;

    @NonNull
    public final TextView tvPressure;

    @NonNull
    public final TextView tvTemp;

    @NonNull
    public final TextView tvTest;

    /**
     * Private, so bind is the only path that creates an instance, and bind calls it only after
     * every lookup has returned a non-null view.
     */
    private FragmentLiveStateBinding(@NonNull ConstraintLayout rootView,
            @NonNull MyDashBoardView dashboardSpeed, @NonNull Guideline guideline2,
            @NonNull ImageView ivLed, @NonNull ImageView ivLoad, @NonNull ImageView ivStart,
            @NonNull ImageView ivStop, @NonNull ImageView ivWarning,
            @NonNull ProgressBar progressBarFireOil, @NonNull ProgressBar progressBarHausTemp,
            @NonNull ProgressBar progressBarOil, @NonNull ProgressBar progressBarPressure,
            @NonNull ProgressBar progressBarTem, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView6,
            @NonNull TextView tvDelay, @NonNull TextView tvEngineStatus, @NonNull TextView tvFireOil,
            @NonNull TextView tvGenStatus, @NonNull TextView tvHaus, @NonNull TextView tvOil,
            @NonNull TextView tvPressure, @NonNull TextView tvTemp, @NonNull TextView tvTest) {
        // These are plain assignments with no checks; the non-null guarantee comes entirely from
        // the checks in bind.
        this.rootView = rootView;
        this.dashboardSpeed = dashboardSpeed;
        this.guideline2 = guideline2;
        this.ivLed = ivLed;
        this.ivLoad = ivLoad;
        this.ivStart = ivStart;
        this.ivStop = ivStop;
        this.ivWarning = ivWarning;
        this.progressBarFireOil = progressBarFireOil;
        this.progressBarHausTemp = progressBarHausTemp;
        this.progressBarOil = progressBarOil;
        this.progressBarPressure = progressBarPressure;
        this.progressBarTem = progressBarTem;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView6 = textView6;
        this.tvDelay = tvDelay;
        this.tvEngineStatus = tvEngineStatus;
        this.tvFireOil = tvFireOil;
        this.tvGenStatus = tvGenStatus;
        this.tvHaus = tvHaus;
        this.tvOil = tvOil;
        this.tvPressure = tvPressure;
        this.tvTemp = tvTemp;
        this.tvTest = tvTest;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root object on every call; it is the view a fragment would hand back as
        // its content.
        return rootView;
    }

    @NonNull
    public static FragmentLiveStateBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root gets no layout params from a container and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveStateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params for the root from it.
        // attachToRoot stays false so the call returns the layout's own root, which bind then
        // casts, instead of returning the parent.
        View root = inflater.inflate(R.layout.fragment_live_state, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must be non-null; with a null parent this
            // call throws a NullPointerException.
            parent.addView(root);
        }
        // bind runs on both paths, so a view missing from the layout fails here at inflate time
        // and not later when a field is used.
        return bind(root);
    }

    @NonNull
    public static FragmentLiveStateBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it still holds the last id tried after a break
        // jumps past the block.
        int id;
        // Any failed lookup breaks out of this block. The return inside it is reached only when
        // all 25 lookups succeed, so falling out of the block always means failure.
        missingId: {
            // Each step sets id before its lookup. If, for example, iv_led is missing, id still
            // holds R.id.iv_led when the break happens, and the message names the first missing
            // view in this order.
            id = R.id.dashboard_speed;
            // The view type is inferred from the variable it is assigned to. A view that exists
            // under this id but has another class fails with a ClassCastException, not the
            // missing-view message.
            MyDashBoardView dashboardSpeed = ViewBindings.findChildViewById(rootView, id);
            if (dashboardSpeed == null) {
                break missingId;
            }

            // A Guideline has no visible content, but it is still required here; leaving it out of
            // the layout makes bind fail like any other missing view.
            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.iv_led;
            ImageView ivLed = ViewBindings.findChildViewById(rootView, id);
            if (ivLed == null) {
                break missingId;
            }

            id = R.id.iv_load;
            ImageView ivLoad = ViewBindings.findChildViewById(rootView, id);
            if (ivLoad == null) {
                break missingId;
            }

            id = R.id.iv_start;
            ImageView ivStart = ViewBindings.findChildViewById(rootView, id);
            if (ivStart == null) {
                break missingId;
            }

            id = R.id.iv_stop;
            ImageView ivStop = ViewBindings.findChildViewById(rootView, id);
            if (ivStop == null) {
                break missingId;
            }

            id = R.id.iv_warning;
            ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
            if (ivWarning == null) {
                break missingId;
            }

            id = R.id.progress_bar_fire_oil;
            ProgressBar progressBarFireOil = ViewBindings.findChildViewById(rootView, id);
            if (progressBarFireOil == null) {
                break missingId;
            }

            id = R.id.progress_bar_haus_temp;
            ProgressBar progressBarHausTemp = ViewBindings.findChildViewById(rootView, id);
            if (progressBarHausTemp == null) {
                break missingId;
            }

            id = R.id.progress_bar_oil;
            ProgressBar progressBarOil = ViewBindings.findChildViewById(rootView, id);
            if (progressBarOil == null) {
                break missingId;
            }

            id = R.id.progress_bar_pressure;
            ProgressBar progressBarPressure = ViewBindings.findChildViewById(rootView, id);
            if (progressBarPressure == null) {
                break missingId;
            }

            id = R.id.progress_bar_tem;
            ProgressBar progressBarTem = ViewBindings.findChildViewById(rootView, id);
            if (progressBarTem == null) {
                break missingId;
            }

            // The textView through textView6 lookups use ids written in camel case, unlike the
            // snake_case ids around them, so their R.id names must match that spelling exactly.
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.tv_delay;
            TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
            if (tvDelay == null) {
                break missingId;
            }

            id = R.id.tv_engine_status;
            TextView tvEngineStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvEngineStatus == null) {
                break missingId;
            }

            id = R.id.tv_fire_oil;
            TextView tvFireOil = ViewBindings.findChildViewById(rootView, id);
            if (tvFireOil == null) {
                break missingId;
            }

            id = R.id.tv_gen_status;
            TextView tvGenStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvGenStatus == null) {
                break missingId;
            }

            id = R.id.tv_haus;
            TextView tvHaus = ViewBindings.findChildViewById(rootView, id);
            if (tvHaus == null) {
                break missingId;
            }

            id = R.id.tv_oil;
            TextView tvOil = ViewBindings.findChildViewById(rootView, id);
            if (tvOil == null) {
                break missingId;
            }

            id = R.id.tv_pressure;
            TextView tvPressure = ViewBindings.findChildViewById(rootView, id);
            if (tvPressure == null) {
                break missingId;
            }

            id = R.id.tv_temp;
            TextView tvTemp = ViewBindings.findChildViewById(rootView, id);
            if (tvTemp == null) {
                break missingId;
            }

            // This is the last required view. Once it is found, every local is non-null and
            // construction cannot hit a missing-id path.
            id = R.id.tv_test;
            TextView tvTest = ViewBindings.findChildViewById(rootView, id);
            if (tvTest == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here. If the layout's root element is some
            // other class, this throws a ClassCastException even though all the children were
            // found.
            return new FragmentLiveStateBinding((ConstraintLayout) rootView, dashboardSpeed,
                    guideline2, ivLed, ivLoad, ivStart, ivStop, ivWarning, progressBarFireOil,
                    progressBarHausTemp, progressBarOil, progressBarPressure, progressBarTem,
                    textView, textView2, textView3, textView6, tvDelay, tvEngineStatus, tvFireOil,
                    tvGenStatus, tvHaus, tvOil, tvPressure, tvTemp, tvTest);
        }
        // Converts the failing id into its resource name, for example com.garlador.acc:id/tv_test,
        // so the message names the view instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // This is a NullPointerException rather than a checked exception, so callers do not need
        // to catch it; a mismatch between the layout and this class surfaces as a crash.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
