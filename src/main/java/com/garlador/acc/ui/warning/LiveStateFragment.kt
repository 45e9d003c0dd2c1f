/*
 * Renders a live status panel from the values held in AppManager.rt.liveData and lets the user
 * send start, load and stop requests through the view model's bleWorker. Three coroutines run side
 * by side while the view is RESUMED. The first re-reads liveData on each liveInterval emission and
 * maps items by offset onto the speed gauge, engine status text, delay label and five progress
 * bars. The second hides the warning icon on disconnect, and the third shows it when
 * liveEventLevel is positive while connected. Button taps go through onClicked, which confirms,
 * disables the controls, sends on the IO dispatcher and re-enables them with a result toast.
 */
package com.garlador.acc.ui.warning

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentLiveStateBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.model.Item
import com.garlador.acc.ui.helper.ByteHelper.bitAt
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.worker.makeRequestOfLoad
import com.garlador.acc.worker.makeRequestOfStart
import com.garlador.acc.worker.makeRequestOfStop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

/**
 * Fragment built on the fragment_live_state layout; it only navigates to warnings when its parent
 * is a PagerWarningFragment, and it is created through the no-argument factory in the companion
 * object.
 */
class LiveStateFragment : MainViewModelFragment(R.layout.fragment_live_state) {
    /**
     * The binding is resolved from the fragment's view by the viewbinding delegate, so it may only
     * be read while the view exists; every use below sits inside view-lifecycle coroutines or view
     * listeners.
     */
    private val vb: FragmentLiveStateBinding by viewBinding(FragmentLiveStateBinding::bind)

    /**
     * Sets up three lifecycle-bound collectors and four click listeners; nothing here runs a first
     * render, so the panel stays at its layout defaults until liveInterval emits.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // repeatOnLifecycle starts the block each time the view reaches RESUMED and cancels it
            // when the view drops below that, so the panel only refreshes while it is in front.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The value emitted by liveInterval is ignored; each emission only triggers a
                // fresh read of every entry in AppManager.rt.liveData, so the refresh rate follows
                // liveInterval.
                viewModel.liveInterval.map {
                    AppManager.rt.liveData.values.map {
                        it.copy()
                    }
                }.collectLatest {
                    // The render block has no suspension point, so collectLatest cannot cut a
                    // render short and each snapshot is applied in full.
                    with(vb) {
                        // Each item is handled by its offset, and offsets not listed fall into the
                        // empty else. The offset 43 case also reads offsets 0, 3, 44, 94, 95 and
                        // 1208 from the same list through valueAt. In every case a null x counts
                        // as 0 through the elvis operator.
                        it.forEach { item ->
                            when (item.offset) {
                                50 -> {
                                    // The speed gauge is scaled to 4000, so a reading of 1500
                                    // fills 1500 of 4000 of the dial.
                                    dashboardSpeed.setMaxProgress(4000f)
                                    // Any reading of 0x7FFE or more, after toInt, parks the needle
                                    // at 0; for example x = 32766 shows 0 on the dial, while x =
                                    // 1500 is drawn as 1500f.
                                    if ((item.x ?: 0L).toInt() >= 0x7FFE) {
                                        dashboardSpeed.setCurrentProgress(0f)
                                    } else {
                                        dashboardSpeed.setCurrentProgress((item.x ?: 0L).toFloat())
                                    }
                                    dashboardSpeed.setTitleText(resources.getString(R.string.app_speed))
                                    // The text shows ### only for exactly 0x7FFE; for 0x7FFF the
                                    // needle is zeroed above but the text prints 32767.
                                    dashboardSpeed.setValueText(if ((item.x ?: 0L).toInt() == 0x7FFE) "###" else (item.x ?: 0L).toInt().toString())
                                    dashboardSpeed.setUnitText("r/min")
                                }

                                43 -> {
                                    // The delay label starts each offset 43 pass as visible, and
                                    // the branches below hide it where their state calls for that.
                                    tvDelay.isVisible = true
                                    // toInt().toShort() keeps only the low 16 bits, so an x of
                                    // 0x10040 becomes 0x0040 before bitAt is applied to it.
                                    val x = (item.x ?: 0L).toInt().toShort()
                                    // The LED tracks bitAt(6) of x on every pass, independent of
                                    // which status branch runs next.
                                    ivLed.setImageResource(if (x.bitAt(6)) R.drawable.led_red else R.drawable.led_gray)
                                    // bitAt(8) takes priority over everything else: the status
                                    // becomes app_idle_run and the delay is hidden without
                                    // consulting offset 94 at all.
                                    if (x.bitAt(8)) {
                                        tvEngineStatus.text =
                                            resources.getString(R.string.app_idle_run)
                                        tvDelay.isVisible = false
                                    } else {
                                        // When offset 94 is missing from the snapshot, nothing
                                        // more changes on this pass: the status keeps its previous
                                        // text and the delay label stays visible from the step
                                        // above.
                                        val machineState = valueAt(it, 94)
                                        if (machineState != null) {
                                            when (machineState) {
                                                0 -> {
                                                    // In state 0 the when checks its conditions top to
                                                    // bottom, and the first true one sets the text; for
                                                    // example, with both bit 14 of offset 0 and bit 9 of
                                                    // x set, the manual preheat text wins.
                                                    when {
                                                        //预加热
                                                        valueAt(it, 0) != null && valueAt(
                                                            it,
                                                            0
                                                        )!!.toShort().bitAt(14) -> tvEngineStatus.text =
                                                            resources.getString(R.string.app_manual_preheat)

                                                        x.bitAt(9) -> {
                                                            // A language value of 0 selects the Chinese text;
                                                            // any other value selects the English one, as in
                                                            // every branch below.
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "报警停机禁止" else "Alarm Stop Inhibit"
                                                        }

                                                        // Only an offset 1208 value of exactly 1 matches
                                                        // here; a missing offset gives null and fails the
                                                        // comparison, letting the x bit checks below run.
                                                        valueAt(it, 1208) == 1 -> {
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "越控模式" else "Override Mode"
                                                        }

                                                        //仪表
                                                        x.bitAt(10) -> {
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "仪表模式" else "Instrument Mode"
                                                        }
                                                        //怠速
                                                        x.bitAt(11) -> {
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "怠速模式" else "Idle Speed Mode"
                                                        }
                                                        //发动机预热
                                                        valueAt(it, 44) != null && valueAt(
                                                            it,
                                                            44
                                                        )!!.toShort().bitAt(8) -> tvEngineStatus.text =
                                                            if (AppManager.language == 0) "发动机预热" else "Engine Pre-heat"
                                                        //停机模式
                                                        valueAt(it, 0) != null && valueAt(
                                                            it,
                                                            0
                                                        )!!.toShort().bitAt(11) -> tvEngineStatus.text =
                                                            if (AppManager.language == 0) "停机模式" else "Stop Mode"
                                                        //手动模式
                                                        valueAt(it, 0) != null && valueAt(
                                                            it,
                                                            0
                                                        )!!.toShort().bitAt(10) -> tvEngineStatus.text =
                                                            if (AppManager.language == 0) "手动模式" else "Manual Mode"

                                                        //自动停机禁止
                                                        x.bitAt(12) -> {
                                                            // Bits 12 to 15 of x are tested in ascending order
                                                            // after the offset 0 and 44 checks, so the lowest of
                                                            // them that is set decides the text.
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "自动停机禁止" else "Auto Stop Inhibit"
                                                        }
                                                        //自动开机禁止 13
                                                        x.bitAt(13) -> {
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "自动开机禁止" else "Auto Start Inhibit"
                                                        }
                                                        //定时开机禁止 14
                                                        x.bitAt(14) -> {
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "定时开机禁止" else "Scheduled Run Inhibit"
                                                        }
                                                        //在定时不开机时间内 15
                                                        x.bitAt(15) -> {
                                                            tvEngineStatus.text =
                                                                if (AppManager.language == 0) "在定时不开机时间内" else "In Scheduled Not Run"
                                                        }
                                                        //自动模式
                                                        valueAt(it, 0) != null && valueAt(
                                                            it,
                                                            0
                                                        )!!.toShort().bitAt(9) -> tvEngineStatus.text =
                                                            if (AppManager.language == 0) "自动模式" else "Auto Mode"

                                                        else -> {
                                                            // This list is never empty here, because this branch
                                                            // runs only after valueAt found offset 94.
                                                            val filter = it.filter { it.offset == 94 }
                                                            if (filter.isNotEmpty()) {
                                                                // When no flag matches, the status falls back to
                                                                // string() of the offset 94 item itself.
                                                                tvEngineStatus.text =
                                                                    filter[0].string()
                                                            }
                                                        }
                                                    }
                                                    // Every state 0 path ends here, so the delay label
                                                    // is hidden whichever text was chosen.
                                                    tvDelay.isVisible = false
                                                }

                                                else -> {
                                                    // For non-zero states the regeneration check is
                                                    // tried only when offsets 0 and 44 are both present;
                                                    // otherwise the outer else shows the plain state
                                                    // text.
                                                    if (valueAt(it, 0) != null && valueAt(
                                                            it,
                                                            44
                                                        ) != null
                                                    ) {
                                                        // The regeneration texts need all three conditions:
                                                        // state 5, offset 0 reading exactly 0, and bitAt(15)
                                                        // of offset 44; for example state 5 with offset 0
                                                        // equal to 1 falls to the plain state text.
                                                        if (machineState == 5 &&
                                                            valueAt(it, 0) == 0 &&
                                                            valueAt(it, 44)!!.toShort().bitAt(15)
                                                        ) {
                                                            // bitAt(15) of offset 3 chooses between the
                                                            // regenerating text and the manual regeneration
                                                            // prompt.
                                                            if (valueAt(it, 3)!!.toShort().bitAt(15)) {
                                                                tvEngineStatus.text =
                                                                    if (AppManager.language == 0) "正在再生" else "Regenerating"
                                                            } else {
                                                                tvEngineStatus.text =
                                                                    if (AppManager.language == 0) "请手动再生" else "Manual Regen Required"
                                                            }
                                                            // Both regeneration texts hide the delay label.
                                                            tvDelay.isVisible = false
                                                        } else {
                                                            //0x5E,参数机组状态
                                                            val filter = it.filter { it.offset == 94 }
                                                            if (filter.isNotEmpty()) {
                                                                tvEngineStatus.text =
                                                                    filter[0].string()
                                                                // filter[0] is the same item that valueAt read,
                                                                // so this value equals machineState.
                                                                when ((filter[0].x ?: 0L).toInt()) {
                                                                    // On this path states 0, 8, 9 and 14 hide the delay
                                                                    // label; any other state shows the countdown read
                                                                    // from offset 95.
                                                                    0, 8, 9, 14 -> {
                                                                        tvDelay.isVisible = false
                                                                    }

                                                                    else -> {
                                                                        //0x5F,延时秒数
                                                                        val filter = it.filter { it.offset == 95 }
                                                                        // If offset 95 is absent, the label keeps the
                                                                        // visible state set at the top of the offset 43 case
                                                                        // and keeps its previous text.
                                                                        if (filter.isNotEmpty()) {
                                                                            // A delay of 0 hides the label and any other value
                                                                            // shows it; for example 12 shows the app_delay
                                                                            // string followed by "12 s".
                                                                            if ((filter[0].x ?: 0L).toInt() == 0) tvDelay.isVisible =
                                                                                false else tvDelay.isVisible =
                                                                                true
                                                                            // The text is refreshed even when the label has just
                                                                            // been hidden, so it is already current when the
                                                                            // label reappears.
                                                                            tvDelay.text =
                                                                                "${resources.getString(R.string.app_delay)}${(filter[0].x ?: 0L).toInt()} s"
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        //0x5E,参数机组状态
                                                        val filter = it.filter { it.offset == 94 }
                                                        if (filter.isNotEmpty()) {
                                                            tvEngineStatus.text = filter[0].string()
                                                            // This path runs when offset 0 or 44 is missing;
                                                            // here states 0, 4, 8 and 9 hide the delay, so state
                                                            // 4 hides it here and shows it on the path above,
                                                            // while state 14 does the reverse.
                                                            when ((filter[0].x ?: 0L).toInt()) {
                                                                0, 4, 8, 9 -> {
                                                                    tvDelay.isVisible = false
                                                                }

                                                                else -> {
                                                                    //0x5F,延时秒数
                                                                    val delayFilter =
                                                                        it.filter { it.offset == 95 }
                                                                    // Same rule as above: a delay of 0 hides the label,
                                                                    // any other value shows it, and an absent offset 95
                                                                    // leaves the label as it was.
                                                                    if (delayFilter.isNotEmpty()) {
                                                                        if ((delayFilter[0].x ?: 0L).toInt() == 0) tvDelay.isVisible =
                                                                            false
                                                                        else tvDelay.isVisible =
                                                                            true

                                                                        tvDelay.text =
                                                                            "${resources.getString(R.string.app_delay)}${(delayFilter[0].x ?: 0L).toInt()} s"
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                    }

                                }

                                190 -> {
                                    // The temperature text always comes from string(), while only
                                    // the progress bar filters out the two values checked next.
                                    val temp = (item.x ?: 0L).toInt()
                                    // 0x7FFE and 0x7FFF both set the bar to 0; any other value is
                                    // passed straight to progress, so 85 sets progress 85 against
                                    // the bar's configured maximum.
                                    if (temp == 0x7FFE || temp == 0x7FFF) {
                                        progressBarTem.progress = 0
                                    } else {
                                        progressBarTem.progress = temp
                                    }
                                    tvTemp.text = item.string()
                                }

                                // Offsets 191 to 194 follow the same pattern as 190: the text
                                // comes from string(), and 0x7FFE or 0x7FFF empties the bar.
                                191 -> {
                                    tvOil.text = item.string()
                                    val oil = (item.x ?: 0L).toInt()
                                    if (oil == 0x7FFE || oil == 0x7FFF) {
                                        progressBarOil.progress = 0
                                    } else {
                                        progressBarOil.progress = oil
                                    }
                                }

                                192 -> {
                                    tvFireOil.text = item.string()
                                    val fire = (item.x ?: 0L).toInt()
                                    if (fire == 0x7FFE || fire == 0x7FFF) {
                                        progressBarFireOil.progress = 0
                                    } else {
                                        progressBarFireOil.progress = fire
                                    }
                                }

                                193 -> {
                                    tvPressure.text = item.string()
                                    val pressure = (item.x ?: 0L).toInt()
                                    if (pressure == 0x7FFE || pressure == 0x7FFF) {
                                        progressBarPressure.progress = 0
                                    } else {
                                        progressBarPressure.progress = pressure
                                    }
                                }

                                194 -> {
                                    tvHaus.text = item.string()
                                    val haus = (item.x ?: 0L).toInt()
                                    if (haus == 0x7FFE || haus == 0x7FFF) {
                                        progressBarHausTemp.progress = 0
                                    } else {
                                        progressBarHausTemp.progress = haus
                                    }
                                }

                                else -> {
                                }
                            }
                        }
                    }

                }
            }
        }
        //监听是否断开连接
        lifecycleScope.launch {
            // Only DisConnected acts here; other states leave the icon alone, and showing the icon
            // is left to the liveEventLevel collector further down.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bleState.collectLatest {
                    when (it) {
                        BleState.DisConnected -> {
                            vb.ivWarning.isVisible = false
                        }

                        else -> {}
                    }
                }
            }
        }
        // The listeners are attached once per view; each of the three control buttons goes through
        // onClicked, so nothing is sent unless the link is connected and the user confirms.
        with(vb) {
            //启动按钮
            ivStart.setOnClickListener {
                onClicked {
                    // sendRequestWith05 runs inside onClicked's IO coroutine, and its Boolean
                    // result picks the success or failure toast.
                    viewModel.bleWorker.sendRequestWith05(makeRequestOfStart())
                }
            }
            //加载按钮
            ivLoad.setOnClickListener {
                onClicked {
                    viewModel.bleWorker.sendRequestWith05(makeRequestOfLoad())
                }
            }
            //停机按钮
            ivStop.setOnClickListener {
                onClicked {
                    viewModel.bleWorker.sendRequestWith05(makeRequestOfStop())
                }
            }
            //警告页面
            ivWarning.setOnClickListener {
                // With any parent other than PagerWarningFragment, tapping the warning icon does
                // nothing.
                when (parentFragment) {
                    is PagerWarningFragment -> {
                        (parentFragment as PagerWarningFragment).moveToWarPage()
                    }

                    else -> {}
                }
            }
        }

        //异常信息,实时等级刷新
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.liveEventLevel.collectLatest {
                    // The icon is shown only when the level is above 0 and bleState is Connected
                    // at that moment; for example level 2 while disconnected stays hidden. A later
                    // change of bleState does not repeat this check.
                    withContext(Dispatchers.Main) {
                        vb.ivWarning.isVisible =
                            (it > 0) && viewModel.bleState.value == BleState.Connected
                    }
                }
            }
        }
    }

    /**
     * Wraps a control request in a confirmation dialog; function must return whether the send
     * succeeded, and it runs on the IO dispatcher, not on the main thread.
     */
    private fun onClicked(function: () -> Boolean) {
        // When the link is not Connected, the tap is dropped silently: no dialog and no toast.
        if (viewModel.bleState.value != BleState.Connected) return
        // Cancel only shows a toast; the buttons are disabled only after OK, so a cancelled dialog
        // leaves them usable.
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.app_click_confirm))
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                Toast.makeText(requireContext(), R.string.app_control_cancel, Toast.LENGTH_SHORT)
                    .show()
            }.setPositiveButton(android.R.string.ok) { _, _ ->
                toggleButton(false)
                // Launched in the view lifecycle scope, so the coroutine is cancelled when the
                // view is destroyed; running function on the IO dispatcher keeps a blocking send
                // off the main thread.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    if (function()) {
                        // Toasts and button state are view work, so both outcomes switch back to
                        // the main thread first.
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                requireContext(),
                                R.string.app_control_success,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // Both outcomes re-enable the buttons that were disabled before the
                            // send, so the next command can be issued.
                            toggleButton(true)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                requireContext(),
                                R.string.app_control_fail,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            toggleButton(true)
                        }
                    }
                }
            }.create().show()

    }

    /**
     * Enables or disables the start, stop and load buttons together, so one command is in flight
     * at a time from this screen.
     */
    private fun toggleButton(enabled: Boolean) {
        with(vb) {
            ivStart.isEnabled = enabled
            ivStop.isEnabled = enabled
            ivLoad.isEnabled = enabled
        }
    }

    //根据off 过滤值
    private fun valueAt(items: List<Item>, offset: Int): Int? {
        // Returns the x of the first item with the given offset, truncated by toInt. A missing
        // offset gives null, but a present item whose x is null gives 0. Callers therefore test
        // presence with != null, and a null x reads as 0.
        val filter = items.filter { it.offset == offset }
        return if (filter.isNotEmpty()) {
            (filter[0].x ?: 0L).toInt()
        } else {
            null
        }
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle; the fragment draws all of its state from the view
         * model and AppManager.
         */
        fun instance(): LiveStateFragment {
            return LiveStateFragment()
        }
    }

}
