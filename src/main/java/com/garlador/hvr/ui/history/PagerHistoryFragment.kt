/*
 * Shows the history screen as tabbed pages for the remote event list and its analysis. The pager's
 * page count and its tab labels both come from the tab_history string array.
 */
package com.garlador.hvr.ui.history

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.android.material.tabs.TabLayoutMediator
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentPagerHistoryBinding
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.reduceDragSensitivity
import com.garlador.acc.ui.history.HistoryRemoteEventAnalysisFragment
import com.garlador.hmu.widget.HistoryRemoteEventFragment

class PagerHistoryFragment :
    MainViewModelFragment(R.layout.fragment_pager_history) {

    private val vb: FragmentPagerHistoryBinding by viewBinding(FragmentPagerHistoryBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.pager.reduceDragSensitivity()
        // Read once per view creation; the pager adapter and the tab mediator both use this same
        // array.
        val stringArray = requireContext().resources.getStringArray(R.array.tab_history)
        vb.pager.adapter = object : FragmentStateAdapter(this@PagerHistoryFragment) {
            override fun getItemCount(): Int {
                return stringArray.size
            }

            override fun createFragment(position: Int): Fragment {
                // Positions past the two known pages get an empty Fragment; this can happen if the
                // string array has more entries.
                return when (position) {
                    0 -> HistoryRemoteEventFragment.instance()
                    1 -> HistoryRemoteEventAnalysisFragment.instance()
                    else -> Fragment()
                }
            }
        }
        // Swiping between pages is turned off, so pages change only when a tab is selected through
        // the mediator.
        vb.pager.isUserInputEnabled = false
        TabLayoutMediator(vb.tabLayout, vb.pager) { tab, position ->
            tab.text = stringArray[position]
        }.attach()
    }

    companion object {
        /**
         * Creates the fragment without any arguments.
         */
        fun instance(): PagerHistoryFragment {
            return PagerHistoryFragment()
        }
    }
}
