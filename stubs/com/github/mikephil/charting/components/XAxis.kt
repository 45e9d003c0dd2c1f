// Stand-in for the chart library's XAxis (com.github.mikephil.charting, v3 API): only the members
// this app calls, written from its callers.
package com.github.mikephil.charting.components

/**
 * The x axis of a LineChart; position says on which side of the plot its labels are drawn.
 */
class XAxis {
    /**
     * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}
