// Stand-in for the chart library's ValueFormatter (com.github.mikephil.charting, v3 API): only the
// members this app calls or overrides, written from its callers.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

/**
 * Turns values into label text. By default a point's or bar's label is its y value passed to
 * getFormattedValue.
 */
abstract class ValueFormatter {
    /**
     * The library's ValueFormatter also has axis and pie label methods.
     */
    open fun getFormattedValue(value: Float): String = value.toString()

    open fun getPointLabel(entry: Entry): String = getFormattedValue(entry.y)

    open fun getBarLabel(barEntry: BarEntry): String = getFormattedValue(barEntry.y)
}
