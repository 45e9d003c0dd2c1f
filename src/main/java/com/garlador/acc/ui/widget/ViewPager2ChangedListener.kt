/*
 * Adapts ViewPager2's page-change callback to a lambda, forwarding only the selected page
 * position.
 */
package com.garlador.acc.ui.widget

import androidx.viewpager2.widget.ViewPager2

class ViewPager2ChangedListener(private val onPageChanged: (Int) -> Unit) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        onPageChanged.invoke(position)
    }

}
