/*
 * Raises a ViewPager2's drag threshold by using reflection to reach its private inner RecyclerView
 * and multiplying that view's touch slop.
 */
package com.garlador.acc.ui.helper

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.reduceDragSensitivity(f: Int = 2) {
    val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView").apply { isAccessible = true }
    val recyclerView = recyclerViewField.get(this) as RecyclerView

    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
    val touchSlop = touchSlopField.get(recyclerView) as Int
    // With the default f of 2, a slop of 8 becomes 16, and each further call multiplies it again.
    touchSlopField.set(recyclerView, touchSlop * f)
}
