/*
 * Runs the main screen: a ViewPager2 whose pages follow the bottom navigation menu, and a toolbar
 * whose Connect, Disconnect and Write taps are passed to MainActivity. Menu and pager stay in step
 * both ways. Picking an item moves the pager, swiping checks the item, and the view model's
 * changeConfigTab flow swaps the whole menu. Each time bleState emits Connected, separate IO
 * coroutines read the password, two font strings and some configuration registers over Bluetooth
 * and store them in AppManager. The Write button's visibility is worked out again when the page,
 * the tabs flow, the config switch or the BLE state changes.
 */
package com.garlador.acc.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.MainActivity
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentMainBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.config.PagerConfigFragment
import com.garlador.acc.ui.helper.reduceDragSensitivity
import com.garlador.acc.ui.setting.PagerSettingFragment
import com.garlador.acc.ui.warning.PagerWarningFragment
import com.garlador.acc.ui.widget.ViewPager2ChangedListener
import com.garlador.hvr.ui.history.PagerHistoryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class MainFragment : MainViewModelFragment(R.layout.fragment_main) {

    private val vb: FragmentMainBinding by viewBinding(FragmentMainBinding::bind)
    /**
     * Register that holds the Bluetooth word's length; its characters start at the next register.
     */
    private val commonAddress = 15000
    /**
     * Start of a four-register header for the added-font list; the list itself starts four
     * registers later.
     */
    private val addFontAddress = 20000
    /**
     * Largest register count sent in one read request; longer reads are split into blocks of this
     * size.
     */
    private val MAX_REGISTER = 50

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb.viewPager.reduceDragSensitivity()
        // A swipe checks the menu item at the new position, so the bottom bar follows the pager as
        // well as driving it.
        vb.viewPager.registerOnPageChangeCallback(ViewPager2ChangedListener {
            vb.navView.menu.getItem(it).isChecked = true
            updateToolbarButton()
        })
        // One page per bottom menu item, in menu order, so the Config page exists only while its
        // item does. Item ids are the page ids, so other pages keep their fragments on a switch.
        vb.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = vb.navView.menu.size()
            override fun getItemId(position: Int) = vb.navView.menu.getItem(position).itemId.toLong()
            override fun containsItem(itemId: Long) = vb.navView.menu.findItem(itemId.toInt()) != null
            override fun createFragment(position: Int): Fragment = when (vb.navView.menu.getItem(position).itemId) {
                R.id.navigation_config -> PagerConfigFragment.instance()
                R.id.navigation_history -> PagerHistoryFragment.instance()
                R.id.navigation_setting -> PagerSettingFragment.instance()
                else -> PagerWarningFragment.instance()
            }
        }
        // collectLatest cancels any unfinished handling of an older switch value when a newer one
        // arrives.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.changeConfigTab.collectLatest { showConfigPage(it); updateToolbarButton() } }
        // A pick made pending on the Config page bumps tabs, which shows the Write button.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.tabs.collectLatest { updateToolbarButton() } }
        vb.toolBar.vb.toolbarTvWrite.setOnClickListener {
            (requireActivity() as MainActivity).write()
        }
        vb.toolBar.vb.toolbarTvConnect.setOnClickListener {
            (requireActivity() as MainActivity).connectBle()
        }
        vb.toolBar.vb.toolbarTvDisconnect.setOnClickListener {
           (requireActivity() as MainActivity).disConnectBle()
            updateToolbarColor(R.color.blue)
        }
        // Page positions are fixed here. History is at 2 when the Config page exists and at 1 when
        // it does not. Returning true lets the tapped item show as selected.
        vb.navView.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_monitor -> vb.viewPager.setCurrentItem(0, false)
                R.id.navigation_config -> {
                    vb.viewPager.setCurrentItem(1, false)
                }
                R.id.navigation_history -> {
                    vb.viewPager.setCurrentItem(if (AppManager.configSwitch) 2 else 1, false)
                }
                R.id.navigation_setting -> vb.viewPager.setCurrentItem(3, false)
            }
            true
        }

        // Four separate collectors watch bleState, each only while the view is resumed. The three
        // sync calls launch their own IO coroutines, so nothing orders them against each other.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bleState.collect { updateToolbarButton() }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bleState.collect { if (it == BleState.Connected) syncPassword() }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bleState.collect { if (it == BleState.Connected) syncFonts() }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bleState.collect { if (it == BleState.Connected) syncConfigurations() }
            }
        }
    }
    /**
     * Reads the single register 1203, decodes it as a 16-bit value and stores it as the password.
     * A null reply leaves the earlier password in place.
     */
    fun syncPassword() {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.bleWorker.sendRequest03(Request03(1203, 1))?.let {
                AppManager.password = ByteHelper.INT16_AB(it).toLong()
            }
        }
    }

    /**
     * Reads two strings in turn. The Bluetooth word is stored in AppManager before the added-font
     * read starts. Each register gives one 16-bit value, which becomes one char. A null header
     * reply or a non-positive length ends the coroutine early and leaves that AppManager value as
     * it was. A null block reply only drops that block from the joined text.
     */
    fun syncFonts() {
        lifecycleScope.launch(Dispatchers.IO) {
            val wordBlocks = HashMap<Int, String>()
            val addFontBlocks = HashMap<Int, String>()
            //BlueToothWords
            val countBytes = viewModel.bleWorker.sendRequest03(Request03(commonAddress, 1)) ?: return@launch
            val count = ByteHelper.INT16_AB(countBytes)
            if (count <= 0) return@launch
            if (count > MAX_REGISTER) {
                val startAddress = commonAddress + 1
                // The chunk count sets the number of blocks. For count 120 the start is 15001, and
                // the blocks are (15001, 50), (15051, 50) and (15101, 20). For the last one, 15151
                // passes 15121, so its size is 50 - 30 = 20.
                List(count) { 0 }.chunked(MAX_REGISTER).forEachIndexed { index, _ ->
                    val request =
                        (startAddress + MAX_REGISTER * index + MAX_REGISTER).takeIf { it > startAddress + count }
                            ?.let {
                                val newRegisterCount = MAX_REGISTER - (it - startAddress - count)
                                Request03((startAddress + MAX_REGISTER * index),
                                    newRegisterCount)
                            } ?: Request03((startAddress + MAX_REGISTER * index),
                            MAX_REGISTER)
                    // Waits 50 ms before each block request, so the blocks go out spaced apart
                    // rather than back to back.
                    delay(50)
                    viewModel.bleWorker.sendRequest03(request)
                        ?.also { word ->
                            var s = ""
                            word.toList().chunked(2).forEach {
                                s += ByteHelper.INT16_AB(it.toByteArray()).toChar()
                            }
                            // Blocks are keyed by index and sorted before the join at the end, so
                            // the text keeps device order even though HashMap order is not
                            // defined.
                            wordBlocks[index] = s
                        }
                }
            } else {
                viewModel.bleWorker.sendRequest03(Request03(commonAddress + 1, count))?.also { bytes ->
                    var s = ""
                    bytes.toList().chunked(2).forEach {
                        s += ByteHelper.INT16_AB(it.toByteArray()).toChar()
                    }
                    wordBlocks[0] = s
                }
            }
            AppManager.bluetoothWord =
                wordBlocks.toList().sortedBy { it.first }.map { it.second }.joinToString("")

            //AddFontWords
            val bytes = viewModel.bleWorker.sendRequest03(Request03(addFontAddress, 4)) ?: return@launch
            // Splits the four header registers into 16-bit values. Index 1 is the list length and
            // is checked against index 3.
            val listNumInfo = bytes.toList().chunked(2).map { ByteHelper.INT16_AB(it.toByteArray()) }
            // A length above the fourth header value stops here. bluetoothWord is already stored,
            // but bluetoothAppendWord is left unchanged.
            if (listNumInfo[1] > listNumInfo[3]) return@launch
            val listLength = listNumInfo[1]
            if (listLength <= 0) return@launch
            if (listLength <= MAX_REGISTER) {
                val startAddressSec = addFontAddress + 4
                viewModel.bleWorker.sendRequest03(Request03(startAddressSec, listLength))
                    ?.also { bytesSec ->
                        val listNum = bytesSec.toList().chunked(2).map { ByteHelper.INT16_AB(it.toByteArray()) }
                        var flagTag = false  //  是否存在非0值
                        var flagFF = false //  是否存在非FFFF值
                        var addFontUcode = ""
                        var addFontStr = ""
                        listNum.indices.forEach { mIndex ->
                            if (listNum[mIndex] != 0) flagTag = true
                            if (listNum[mIndex] != 65535) flagFF = true
                            addFontUcode += Integer.toHexString(listNum[mIndex] + 65536)
                                .substring(1, Integer.toHexString(listNum[mIndex] + 65536).length)
                            addFontStr += listNum[mIndex].toChar()
                        }
                        // A block counts as empty when every value is 0 or every value is 65535.
                        // For example, [0, 0] or [65535] gives "", while [0x41, 0] keeps both
                        // chars.
                        if (!(flagTag && flagFF)) {
                            addFontStr = ""
                        }
                        addFontBlocks[0] = addFontStr
                    }
            } else {
                val startAddressSec = addFontAddress + 4
                // Uses the same block split as the Bluetooth word, counted from addFontAddress +
                // 4. For a length of 60 this gives (20004, 50) and (20054, 10).
                List(listLength) { 0 }.chunked(MAX_REGISTER).indices.forEach { index ->
                    val request =
                        (startAddressSec + MAX_REGISTER * index + MAX_REGISTER).takeIf { it > startAddressSec + listLength }
                            ?.let {
                            val newRegisterCount = MAX_REGISTER - (it - startAddressSec - listLength)
                            Request03((startAddressSec + MAX_REGISTER * index), newRegisterCount)
                        } ?: Request03((startAddressSec + MAX_REGISTER * index), MAX_REGISTER)
                    delay(50)
                    viewModel.bleWorker.sendRequest03(request)?.also { bytesSec ->
                        val listNum = bytesSec.toList().chunked(2).map { ByteHelper.INT16_AB(it.toByteArray()) }
                        var flagTag = false  //  是否存在非0值
                        var flagFF = false //  是否存在非FFFF值
                        var addFontStr = ""
                        listNum.indices.forEach { mIndex ->
                            if (listNum[mIndex] != 0) flagTag = true
                            if (listNum[mIndex] != 65535) flagFF = true
                            addFontStr += listNum[mIndex].toChar()
                        }
                        if (!(flagTag && flagFF)) {
                            addFontStr = ""
                        }
                        addFontBlocks[index] = addFontStr
                    }
                }
            }
            // If no block succeeded, the empty map joins to "".
            AppManager.bluetoothAppendWord =
                addFontBlocks.toList().sortedBy { it.first }.map { it.second }.joinToString("")
        }
    }
    /**
     * Sets the toolbar background and the status bar to the given colour and turns the four
     * toolbar texts white.
     */
    fun updateToolbarColor(colorRes: Int ){
        vb.toolBar.setBackgroundResource(colorRes)
        vb.toolBar.vb.toolbarTvTop.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        vb.toolBar.vb.toolbarTvBottom.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        vb.toolBar.vb.toolbarTvConnect.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        vb.toolBar.vb.toolbarTvDisconnect.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireActivity().window?.statusBarColor = ContextCompat.getColor(requireContext(), colorRes)
    }
    /**
     * Reads register 43 and passes each request, together with its possibly null reply, to
     * AppManager.rt.flush. It then reads ten registers from 1230 for the device name.
     */
    fun syncConfigurations() {
        lifecycleScope.launch(Dispatchers.IO) {
            val reqList = listOf(Request03(43, 1))
            reqList.forEach { request ->
                viewModel.bleWorker.sendRequest03(request).also {
                    AppManager.rt.flush(request, it)
                }
            }
            viewModel.bleWorker.sendRequest03(Request03(1230, 10))?.also {
                // Only a non-null result becomes the Bluetooth name, on the main thread.
                withContext(Dispatchers.Main) {
                    AppManager.updateName(it)
                }
            }
        }
    }
    /**
     * Swaps the bottom menu for the switch's value and keeps showing the page that was shown, or
     * the first one when that page is gone.
     */
    private fun showConfigPage(configSwitch: Boolean) {
        // The selection is read before clear(), which empties the menu.
        val shownId = vb.navView.selectedItemId
        vb.navView.menu.clear()
        vb.navView.inflateMenu(if (configSwitch) R.menu.bottom_nav_menu else R.menu.un_select_bottom_nav_menu)
        // This makes the adapter read the item count and ids again from the new menu. Pages whose
        // ids are gone are dropped.
        vb.viewPager.adapter?.notifyDataSetChanged()
        // If the page shown before is missing from the new menu, the first item is used instead.
        val shown = vb.navView.menu.findItem(shownId) ?: vb.navView.menu.getItem(0)
        shown.isChecked = true
        // The pager position is the item's index in the new menu, which may differ from its index
        // before the swap.
        vb.viewPager.setCurrentItem(vb.navView.menu.children.indexOf(shown), false)
    }
    fun updateToolbarButton(){
        // Write shows only if all three hold: some config entry has a pending tempX that differs
        // from x, the pager is on position 1, and the BLE state is Connected. Otherwise the button
        // is removed from the layout (GONE).
        val show =
            AppManager.rt.config.values.flatMap { it.values }.any { it.tempX != null && it.tempX != it.x } && vb.viewPager.currentItem == 1 && viewModel.bleState.value == BleState.Connected
        vb.toolBar.vb.toolbarTvWrite.visibility = if (show) View.VISIBLE else View.GONE
    }
}
