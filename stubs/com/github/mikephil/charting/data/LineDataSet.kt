// Stand-in for the chart library's LineDataSet (com.github.mikephil.charting, v3 API): only the
// members this app calls, written from its callers. LineChart reads these settings when it draws.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * The points of one line (drawn in list order) and how the line, its fill, its point circles and
 * its value labels look. Widths and radii are in dp.
 */
class LineDataSet(val entries: MutableList<Entry>, val label: String) {
    /** How consecutive points are joined: straight segments or a smooth cubic curve. */
    enum class Mode { LINEAR, CUBIC_BEZIER }

    var mode = Mode.LINEAR
    var lineWidth = 1f
    var circleRadius = 4f
    /** How far the curve's control points reach towards the neighbouring points (CUBIC_BEZIER). */
    var cubicIntensity = 0.2f
    /** Alpha (0-255) of the area filled under the line. */
    var fillAlpha = 85
    var circleColor = Color.BLACK
    /** Turns each point into the label drawn above it. */
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}

    /**
     * The line colour is black here; the library's data set starts with rgb(140, 234, 255).
     */
    internal var lineColors = intArrayOf(Color.BLACK)
    internal var filled = false
    internal var circleHole = true

    fun setColors(vararg colors: Int) {
        lineColors = colors
    }

    fun setDrawFilled(enabled: Boolean) {
        filled = enabled
    }

    fun setDrawCircleHole(enabled: Boolean) {
        circleHole = enabled
    }
}
