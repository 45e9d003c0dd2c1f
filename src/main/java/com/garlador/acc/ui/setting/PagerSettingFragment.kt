/*
 * Hosts a tabbed settings pager with a stiffer drag. A FragmentStateAdapter maps page 0 to
 * ConfigTabFragment and every other page to SettingLocalFragment. TabLayoutMediator labels the
 * tabs from the same title array.
 */
package com.garlador.acc.ui.setting

import android.os.Bundle
import android.view.View
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentPagerSettingBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.config.ConfigTabFragment
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.reduceDragSensitivity

class PagerSettingFragment : MainViewModelFragment(R.layout.fragment_pager_setting) {

    private val vb by viewBinding(FragmentPagerSettingBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.pager.reduceDragSensitivity()

        // Language 0 picks the zh array; the array length sets the page count, so each extra title
        // adds another SettingLocalFragment page.
        val tabNames = requireContext().resources.getStringArray(
            if (AppManager.language == 0) R.array.tab_setting_zh else R.array.tab_setting)

        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabNames.size
            override fun createFragment(position: Int) = when (position) {
                0 -> ConfigTabFragment.instance(tabNames[position])
                else -> SettingLocalFragment.instance()
            }
        }

        vb.pager.adapter = adapter

        // Must come after the adapter is assigned, since attach fails on a pager without an
        // adapter.
        TabLayoutMediator(vb.tabLayout, vb.pager) { tab, position ->
            tab.text = tabNames[position]
        }.attach()
    }

    companion object {
        fun instance(): PagerSettingFragment {
            return PagerSettingFragment()
        }
    }
}
