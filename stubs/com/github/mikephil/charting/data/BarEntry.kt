// Stand-in for the chart library's BarEntry (com.github.mikephil.charting, v3 API): only what this
// app's callers use (the type of ValueFormatter.getBarLabel's argument).
package com.github.mikephil.charting.data

/**
 * A point of a bar data set.
 */
class BarEntry(x: Float, y: Float) : Entry(x, y)
