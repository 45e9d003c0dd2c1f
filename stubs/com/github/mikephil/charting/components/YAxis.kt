// Stand-in for the chart library's YAxis (com.github.mikephil.charting, v3 API): only the members
// this app calls, written from its callers.
package com.github.mikephil.charting.components

/**
 * A y axis of a LineChart; when enabled, its lowest and highest value are labelled beside the plot.
 */
class YAxis {
    var isEnabled = true
}
