/*
 * Shows one tab per config key by pairing a ViewPager2 with a TabLayout, so that each page hosts a
 * ConfigTabFragment for its key. The key list is read once when the view is created. The adapter
 * and the tab mediator both index into that same list.
 */
package com.garlador.acc.ui.config

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentPagerConfigBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.helper.MainViewModelFragment

class PagerConfigFragment : MainViewModelFragment(R.layout.fragment_pager_config) {
    private val vb by viewBinding<FragmentPagerConfigBinding>()

    companion object {
        fun instance() = PagerConfigFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This snapshot fixes the key order, and the page count, page fragments and tab labels all
        // depend on that order staying the same.
        val titles = AppManager.pref.config.keys.toList()
        vb.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return titles.size
            }

            override fun createFragment(position: Int): Fragment {
                return ConfigTabFragment.instance(titles[position])
            }
        }
        TabLayoutMediator(vb.tabLayout, vb.pager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }
}
