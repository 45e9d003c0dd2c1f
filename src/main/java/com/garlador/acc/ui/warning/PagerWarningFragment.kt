/*
 * Sets up the Monitor ViewPager2 and its TabLayout from one string array: the page count follows
 * the array, page fragments are chosen by position, and TabLayoutMediator keeps tab and page
 * selection in step.
 */
package com.garlador.acc.ui.warning

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentPagerWarningBinding
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.reduceDragSensitivity
import com.garlador.acc.ui.live.PagerLiveFragment

/**
 * The Monitor page: state, live data and warnings tabs, titled by R.array.tab_monitor.
 */
class PagerWarningFragment : MainViewModelFragment(R.layout.fragment_pager_warning) {

    /**
     * The binding is made from the fragment's view, so vb works only while that view exists.
     */
    private val vb: FragmentPagerWarningBinding by viewBinding(FragmentPagerWarningBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.pager.reduceDragSensitivity()
        val tabNames = requireContext().resources.getStringArray(R.array.tab_monitor)
        // FragmentStateAdapter(this) keeps the pages as child fragments of this fragment.
        vb.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabNames.size

            // Every position from 2 on gives LiveWarningFragment, so a longer array would repeat
            // that page.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> LiveStateFragment.instance()
                1 -> PagerLiveFragment.instance()
                else -> LiveWarningFragment.instance()
            }
        }
        TabLayoutMediator(vb.tabLayout, vb.pager) { tab, position ->
            tab.text = tabNames[position]
        }.attach()
    }

    /**
     * Shows the warnings tab, the last of tab_monitor.
     */
    fun moveToWarPage() {
        // Needs the view created, since vb reads it; WARNING_PAGE matches the else branch of
        // createFragment.
        vb.pager.currentItem = WARNING_PAGE
    }

    companion object {
        private const val WARNING_PAGE = 2

        fun instance() = PagerWarningFragment()
    }
}
