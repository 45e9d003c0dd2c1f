/*
 * Shows a live table of battery readings that the user can start, stop and clear. While the view
 * is resumed, each tick of the view model's interval flow takes a snapshot of AppManager.rt's live
 * data and events. While recording is on, some of those ticks are turned into a HistoryBean
 * holding a timestamp, flag titles and scaled readings. Each new bean goes at the head of
 * monitorlist, and refreshData rebuilds all table rows from that list. The endbtn field is shared
 * by the start and end buttons, the collector and onPause, and it decides whether ticks are
 * recorded.
 */
package com.garlador.acc.ui.history

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentHistoryRemoteEventAnalysisBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.HistoryBean
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.hmu.widget.TableHeaderAdapter
import com.garlador.hmu.widget.TableRowAdapter
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Recording only happens while the view lifecycle is resumed and endbtn is false, and onPause
 * turns endbtn back on. So after any pause the user must press start again.
 */
class HistoryRemoteEventAnalysisFragment : MainViewModelFragment(R.layout.fragment_history_remote_event_analysis) {

    /**
     * The binding is made from the layout passed to the superclass constructor, so the ids used
     * below must exist in that layout.
     */
    private val vb: FragmentHistoryRemoteEventAnalysisBinding by viewBinding(FragmentHistoryRemoteEventAnalysisBinding::bind)

    companion object {
        // Takes no arguments, so a fresh instance starts with an empty monitorlist and recording
        // stopped.
        fun instance(): HistoryRemoteEventAnalysisFragment {
            return HistoryRemoteEventAnalysisFragment()
        }
    }

    //采集的数据集合
    var monitorlist = ArrayList<HistoryBean>()

    /**
     * True means recording is stopped. It starts true, so nothing is captured until the start
     * button is pressed.
     */
    var endbtn = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.apply {
            // Pull-to-refresh is turned off, so the table changes only through refreshData.
            swipeRefreshLayout.isEnabled = false

            recyclerViewHeader.setHasFixedSize(true)
            // The heading row scrolls sideways, one cell per column.
            recyclerViewHeader.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Only AppManager.language 0 (Chinese) gets the first heading list. Every other language gets
            // the English one. Both lists hold 33 headings, matching the 33 columns built in
            // refreshData in the same order. The choice is made once, when the view is created.
            recyclerViewHeader.adapter = if (AppManager.language == 0) {
                TableHeaderAdapter(listOf("\u65e5\u671f", "\u544a\u8b66", "\u4fdd\u62a4",
                    "\u6545\u969c", "\u603b\u7535\u6c60\u7535\u538b", "\u603b\u7535\u6d41", "SOC", "SOH",
                    "\u5269\u4f59\u5bb9\u91cf", "\u6ee1\u5145\u5bb9\u91cf", "\u5faa\u73af\u6b21\u6570",
                    "\u5355\u4f53\u6700\u9ad8\u7535\u538b", "\u5355\u4f53\u6700\u4f4e\u7535\u538b",
                    "\u6700\u9ad8\u7535\u538b\u7f16\u53f7", "\u6700\u4f4e\u7535\u538b\u7f16\u53f7",
                    "\u6700\u9ad8\u6e29\u5ea6", "\u6700\u4f4e\u6e29\u5ea6", "\u6700\u9ad8\u6e29\u5ea6\u7f16\u53f7",
                    "\u6700\u4f4e\u6e29\u5ea6\u7f16\u53f7", "\u5355\u4f53\u7535\u538b1", "\u5355\u4f53\u7535\u538b2",
                    "\u5355\u4f53\u7535\u538b3", "\u5355\u4f53\u7535\u538b4", "\u5355\u4f53\u7535\u538b5",
                    "\u5355\u4f53\u7535\u538b6", "\u5355\u4f53\u7535\u538b7", "\u5355\u4f53\u7535\u538b8",
                    "\u6e29\u5ea61", "\u6e29\u5ea62", "\u52a0\u70ed\u677f\u6e29\u5ea61",
                    "\u52a0\u70ed\u677f\u6e29\u5ea62", "MOS\u7ba1\u6e29\u5ea6", "\u73af\u5883\u6e29\u5ea6"))
            }else{
                TableHeaderAdapter(listOf("Date", "Alarm", "Protect", "Fault", "Volt", "Current", "SOC",
                    "SOH", "RemainCapacity", "FullCapacity", "Loop Counts", "Max Volt", "Min Volt", "Max Volt Num",
                    "Min Volt Num", "Max Temp", "Min Temp", "Max Temp Num", "Min Temp Num", "Cell 1", "Cell 2",
                    "Cell 3", "Cell 4", "Cell 5", "Cell 6", "Cell 7", "Cell 8", "Temp 1", "Temp 2",
                    "Heating Plate Temp 1", "Heating Plate Temp 2", "Temp MOS", "Temp ENV"))
            }

            recyclerViewRows.setHasFixedSize(true)
            recyclerViewRows.layoutManager = LinearLayoutManager(requireContext())
            // The rows adapter starts with no data; refreshData fills it later by casting this
            // adapter back to TableRowAdapter.
            recyclerViewRows.adapter = TableRowAdapter(recyclerViewHeader)

            // only every second interval tick is recorded while started
            var tike = 0
            // repeatOnLifecycle starts the collection each time the view reaches RESUMED and
            // cancels it when the view leaves that state. The tike counter is declared outside
            // this block, so its value carries over from one resume to the next.
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Each interval tick is mapped to one flat list of copies: all liveData values
                    // first, then all events. Because the lookups below use firstOrNull, a
                    // liveData entry wins over an event with the same offset.
                    viewModel.liveInterval
                        .map {
                            (AppManager.rt.liveData.values.map { it.copy() }) +
                                    (AppManager.rt.events.values.map { it.copy() })
                        }
                        .collectLatest { dataList ->
                            tike++
                            if(tike > 10){
                                // The counter runs 1 to 10, and 11 is reset to 0 here, so its
                                // values repeat as 1..10, 0. The even ones are 2, 4, 6, 8, 10 and
                                // 0. That makes 6 recorded ticks out of every 11, and ticks 10 and
                                // 0 are recorded one after the other.
                                tike = 0
                            }
                            // The counter moves on even while recording is stopped, so the first
                            // tick after start may or may not be recorded.
                            if(tike%2 == 0 && !endbtn){
                                var war = ""
                                var pro = ""
                                var err = ""
                                // The timestamp is read when the bean is built, not when the data
                                // was sampled. Calendar.MONTH counts from zero, hence the +1. No
                                // field is zero-padded, so hour 9, minute 5 and second 7 show as
                                // 9:5:7.
                                val time = Calendar.getInstance()
                                val year = time.get(Calendar.YEAR)
                                val month = time.get(Calendar.MONTH)+1
                                val day = time.get(Calendar.DAY_OF_MONTH)
                                val hour = time.get(Calendar.HOUR_OF_DAY)
                                val minute = time.get(Calendar.MINUTE)
                                val second = time.get(Calendar.SECOND)
                                // Every entry at this offset whose x is exactly 1 adds its title,
                                // followed by a separator, so the separator also ends the string.
                                // Two flagged titles A and B give "A、B、".
                                dataList.filter { it.offset == 101 && it.x == 1L }.forEach {
                                    war += it.title + "、"
                                }
                                // If no flag is set, the column shows the R.string.wu text instead
                                // of being blank.
                                war = war.ifEmpty {
                                    requireContext().getString(R.string.wu)
                                }
                                // Flags from two offsets, 104 then 105, are joined into the one
                                // protect string in that order.
                                dataList.filter { it.offset == 104 && it.x == 1L }.forEach {
                                    pro += it.title + "、"
                                }
                                dataList.filter { it.offset == 105 && it.x == 1L }.forEach {
                                    pro += it.title + "、"
                                }
                                pro = pro.ifEmpty {
                                    requireContext().getString(R.string.wu)
                                }
                                dataList.filter { it.offset == 107 && it.x == 1L }.forEach {
                                    err += it.title + "、"
                                }
                                err = err.ifEmpty {
                                    requireContext().getString(R.string.wu)
                                }

                                // Each reading is the x of the first entry at the given offset,
                                // divided to give a Float. For example, x = 5230 at offset 131
                                // becomes 52.3. If no entry has that offset, the value is null and
                                // later turns into the text "null".
                                val batteryVoltage =
                                    dataList.firstOrNull { it.offset == 131 }?.x?.div(100f)
                                val soc = dataList.firstOrNull { it.offset == 138 }?.x?.div(100f)
                                val leftCapacity = dataList.firstOrNull { it.offset == 135 }?.x?.div(10f)
                                val totalCapacity = dataList.firstOrNull { it.offset == 136 }?.x?.div(10f)

                                val soh = dataList.firstOrNull { it.offset == 132 }?.x?.div(100f)
                                val currentBattery = dataList.firstOrNull { it.offset == 133 }?.x?.div(100f)

                                // These readings are shown as whole raw values with no division.
                                val loopTimes = dataList.firstOrNull { it.offset == 134 }?.x
                                val maxV = dataList.firstOrNull { it.offset == 154 }?.x
                                val minV = dataList.firstOrNull { it.offset == 155 }?.x
                                val maxVNum = dataList.firstOrNull { it.offset == 158 }?.x
                                val minVNum = dataList.firstOrNull { it.offset == 159 }?.x

                                // Temperatures are divided by 10, so x = 253 becomes 25.3.
                                val maxT = dataList.firstOrNull { it.offset == 160 }?.x?.div(10f)
                                val minT = dataList.firstOrNull { it.offset == 161 }?.x?.div(10f)
                                val maxTNum = dataList.firstOrNull { it.offset == 164 }?.x
                                val minTNum = dataList.firstOrNull { it.offset == 165 }?.x

                                val volt1 = dataList.firstOrNull { it.offset == 166 }?.x
                                val volt2 = dataList.firstOrNull { it.offset == 167 }?.x
                                val volt3 = dataList.firstOrNull { it.offset == 168 }?.x
                                val volt4 = dataList.firstOrNull { it.offset == 169 }?.x
                                val volt5 = dataList.firstOrNull { it.offset == 170 }?.x
                                val volt6 = dataList.firstOrNull { it.offset == 171 }?.x
                                val volt7 = dataList.firstOrNull { it.offset == 172 }?.x
                                val volt8 = dataList.firstOrNull { it.offset == 173 }?.x

                                // For these six values only, a reading that divides to exactly
                                // 3276.7 is stored as "+++" instead of the number. A null reading
                                // is not equal to 3276.7, so it is stored as "null".
                                val chargeT1 = dataList.firstOrNull { it.offset == 182 }?.x?.div(10f)
                                val chargeT2 = dataList.firstOrNull { it.offset == 183 }?.x?.div(10f)
                                val chargeHeatT1 = dataList.firstOrNull { it.offset == 184 }?.x?.div(10f)
                                val chargeHeatT2 = dataList.firstOrNull { it.offset == 185 }?.x?.div(10f)
                                val chargeMosT = dataList.firstOrNull { it.offset == 186 }?.x?.div(10f)
                                val chargeEnvT = dataList.firstOrNull { it.offset == 187 }?.x?.div(10f)
                                // Every field is stored as a String. Interpolating a null gives
                                // "null", which refreshData then shows with its unit attached, for
                                // example "nullV".
                                val bean = HistoryBean(
                                    eventYear = "$year",
                                    eventMonth = "$month",
                                    eventDay = "$day",
                                    eventHour = "$hour",
                                    eventMinute = "$minute",
                                    eventSecond = "$second",
                                    eventWarn1 = war,
                                    eventProtect1 = pro,
                                    eventProtect2 = err,
                                    eventVolt = "${batteryVoltage}",
                                    eventSOC = "${soc}",
                                    eventLeft = "${leftCapacity}",
                                    eventTotal = "${totalCapacity}",
                                    eventSOH = "${soh}",
                                    eventCurrent = "${currentBattery}",
                                    eventLoop = "${loopTimes}",
                                    eventMaxV = "${maxV}",
                                    eventMinV = "${minV}",
                                    eventMaxNum = "${maxVNum}",
                                    eventMinNum = "${minVNum}",
                                    eventMaxT = "${maxT}",
                                    eventMinT = "${minT}",
                                    eventMaxTNum = "${maxTNum}",
                                    eventMinTNum = "${minTNum}",
                                    eventV1 = "${volt1}",
                                    eventV2 = "${volt2}",
                                    eventV3 = "${volt3}",
                                    eventV4 = "${volt4}",
                                    eventV5 = "${volt5}",
                                    eventV6 = "${volt6}",
                                    eventV7 = "${volt7}",
                                    eventV8 = "${volt8}",
                                    eventTemp1 = if(chargeT1 == 3276.7f){"+++"}else{"${chargeT1}"},
                                    eventTemp2 = if(chargeT2 == 3276.7f){"+++"}else{"${chargeT2}"},
                                    eventTemp3 = if(chargeHeatT1 == 3276.7f){"+++"}else{"${chargeHeatT1}"},
                                    eventTemp4 = if(chargeHeatT2 == 3276.7f){"+++"}else{"${chargeHeatT2}"},
                                    eventMOSTemp = if(chargeMosT == 3276.7f){"+++"}else{"${chargeMosT}"},
                                    eventETemp = if(chargeEnvT == 3276.7f){"+++"}else{"${chargeEnvT}"}
                                )
                                // Putting the bean at index 0 keeps the newest sample first. Rows
                                // pile up until clean swaps in a new list.
                                monitorlist.add(0,bean)
                                // The whole table is rebuilt on each recorded tick. This block has
                                // no suspension point, so collectLatest cannot cancel it halfway
                                // through.
                                refreshData()
                            }
                        }
                }
            }

            // Only sets the flag. The next even tick of the counter records the first row.
            start.setOnClickListener {
                endbtn = false
            }
            // Stops recording but leaves the rows already captured in the table.
            end.setOnClickListener {
                endbtn = true
            }
            // Swaps in a new empty list instead of clearing the old one, then redraws, so the
            // table becomes empty.
            clean.setOnClickListener {
                monitorlist = ArrayList()
                refreshData()
            }
        }
    }
    /**
     * Turns monitorlist into adapter rows. Each row is a 1-based number paired with 33 strings, in
     * the same column order as the headings. Since the list is newest-first, the latest sample is
     * row 1 and older rows move down by one each time a sample is added. This must run only after
     * onViewCreated has set the rows adapter.
     */
    fun refreshData(){
        // The capacity is set to the list size because each bean becomes exactly one row.
        val rows = ArrayList<Pair<Int, List<String>>>(monitorlist.size)
        for (index in monitorlist.indices) {
            val rowIndex = index + 1
            val item = monitorlist[index]
            val row = ArrayList<String>(33)
            // The when has a case for every column from 0 to 32, so the else branch is never
            // reached inside this range.
            for (colIndex in 0 until 33) {
                val value = when (colIndex) {
                    // Builds year-month-day hour:minute:second from the stored parts, with no
                    // padding.
                    0 -> {
                        "${item.eventYear}-${item.eventMonth}-${item.eventDay} ${item.eventHour}:${item.eventMinute}:${item.eventSecond}"
                    }
                    1 -> {
                        "${item.eventWarn1}"
                    }
                    2 -> {
                        "${item.eventProtect1}"
                    }
                    3 -> {
                        "${item.eventProtect2}"
                    }
                    // Most columns add a unit to the stored string, so "52.3" shows as "52.3V". A
                    // "+++" temperature shows as "+++℃".
                    4 -> {
                        "${item.eventVolt}V"
                    }
                    5 -> {
                        "${item.eventCurrent}A"
                    }
                    6 -> {
                        "${item.eventSOC}%"
                    }
                    7 -> {
                        "${item.eventSOH}%"
                    }
                    8 -> {
                        "${item.eventLeft}Ah"
                    }
                    9 -> {
                        "${item.eventTotal}Ah"
                    }
                    10 -> {
                        "${item.eventLoop}"
                    }
                    11 -> {
                        "${item.eventMaxV}mV"
                    }
                    12 -> {
                        "${item.eventMinV}mV"
                    }
                    13 -> {
                        "${item.eventMaxNum}"
                    }
                    14 -> {
                        "${item.eventMinNum}"
                    }
                    15 -> {
                        "${item.eventMaxT}℃"
                    }
                    16 -> {
                        "${item.eventMinT}℃"
                    }
                    17 -> {
                        "${item.eventMaxTNum}"
                    }
                    18 -> {
                        "${item.eventMinTNum}"
                    }
                    19 -> {
                        "${item.eventV1}mV"
                    }
                    20 -> {
                        "${item.eventV2}mV"
                    }
                    21 -> {
                        "${item.eventV3}mV"
                    }
                    22 -> {
                        "${item.eventV4}mV"
                    }
                    23 -> {
                        "${item.eventV5}mV"
                    }
                    24 -> {
                        "${item.eventV6}mV"
                    }
                    25 -> {
                        "${item.eventV7}mV"
                    }
                    26 -> {
                        "${item.eventV8}mV"
                    }
                    27 -> {
                        "${item.eventTemp1}℃"
                    }
                    28 -> {
                        "${item.eventTemp2}℃"
                    }
                    29 -> {
                        "${item.eventTemp3}℃"
                    }
                    30 -> {
                        "${item.eventTemp4}℃"
                    }
                    31 -> {
                        "${item.eventMOSTemp}℃"
                    }
                    32 -> {
                        "${item.eventETemp}℃"
                    }
                    else -> {
                        ""
                    }
                }
                row.add(value)
            }
            rows.add(rowIndex to row)
        }
        (vb.recyclerViewRows.adapter as TableRowAdapter).updateDataSet(rows)
    }

    /**
     * Stops recording whenever the fragment pauses. This matches the collector being cancelled
     * when the view leaves RESUMED.
     */
    override fun onPause() {
        super.onPause()
        endbtn = true
    }
}
