/*
 * Gives typed, non-null access to the six child views of one inflated chart dialog layout. Both
 * inflate overloads end in bind, which looks the children up by id one at a time and either builds
 * the binding or throws naming the first id it could not find. The binding only stores references
 * taken at bind time and changes no view. If a view is later replaced in the hierarchy, its field
 * still points at the old one.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.garlador.acc.R;

/**
 * Binding for dialog_ble_chart_line: the curve chart, its unit label, the point-count spinner,
 * the point list, the confirm button and a progress bar. All six are required.
 */
public final class DialogBleChartLineBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnConfirm;

    /**
     * Typed as a plain RecyclerView, so only RecyclerView methods are reachable through it without
     * a cast.
     */
    @NonNull
    public final RecyclerView epoxyRecyclerView;

    @NonNull
    public final LineChart lineChart;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final TextView textView4;

    /**
     * Private, so instances come only from bind, after every argument has been found.
     */
    private DialogBleChartLineBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
            @NonNull RecyclerView epoxyRecyclerView, @NonNull LineChart lineChart,
            @NonNull ProgressBar progressBar, @NonNull Spinner spinner,
            @NonNull TextView textView4) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.epoxyRecyclerView = epoxyRecyclerView;
        this.lineChart = lineChart;
        this.progressBar = progressBar;
        this.spinner = spinner;
        this.textView4 = textView4;
    }

    /**
     * Returns the LinearLayout type rather than View, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no parent to apply to and the
     * view stays detached.
     */
    @NonNull
    public static DialogBleChartLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBleChartLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root; with true the inflater would
        // return parent and bind() would search the wrong view.
        View root = inflater.inflate(R.layout.dialog_ble_chart_line, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view that has these ids among its children, not only one from inflate; lookups
     * run in field-name order.
     */
    @NonNull
    public static DialogBleChartLineBinding bind(@NonNull View rootView) {
        // Keeps the last attempted id after a break, so the error names the first view that was
        // not found.
        int id;
        // Every failed lookup breaks out of this block to the throw; the block is left normally
        // only through the return.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.epoxy_recycler_view;
            RecyclerView epoxyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (epoxyRecyclerView == null) {
                break missingId;
            }

            id = R.id.lineChart;
            LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
            if (lineChart == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Example: if spinner is absent, id stays R.id.spinner and textView4 is never
            // searched, so the error names spinner even if textView4 is missing too.
            id = R.id.spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            // The root cast runs only after every lookup succeeds; a root of another type throws
            // ClassCastException here.
            return new DialogBleChartLineBinding((LinearLayout) rootView,
                    btnConfirm, epoxyRecyclerView, lineChart, progressBar, spinner, textView4);
        }
        // A resource name such as com.garlador.acc:id/textView4 makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
