// Stand-in for the chart library's Entry (com.github.mikephil.charting, v3 API), which cannot be had
// here: only the members this app calls, written from its callers.
package com.github.mikephil.charting.data

/**
 * One point of a data set; x and y are edited in place by the curve editor.
 */
open class Entry(var x: Float, var y: Float)
