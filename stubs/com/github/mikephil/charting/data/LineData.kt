// Stand-in for the chart library's LineData (com.github.mikephil.charting, v3 API): only the
// members this app calls, written from its callers.
package com.github.mikephil.charting.data

/**
 * The data sets a LineChart draws, and the size (dp) of their value labels.
 */
class LineData(vararg dataSets: LineDataSet) {
    val dataSets: List<LineDataSet> = dataSets.toList()

    internal var valueTextSize = 9f

    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }
}
