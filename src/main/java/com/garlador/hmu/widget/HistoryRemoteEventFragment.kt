/*
 * Shows the battery history log kept on a BLE device as a table with a fixed, sideways-scrolling
 * header row. A swipe down is accepted only while the device is connected. It starts refreshData,
 * which works on the IO dispatcher: it reads a two-register status block, then each 42-register
 * record through sendRequestWithRetry, and decodes each record into a HistoryBean. It then
 * reorders the list around the device's write pointer and passes the finished rows to
 * TableRowAdapter on the main thread. The header titles built in onViewCreated and the cells built
 * for each row must keep the same column order.
 */
package com.garlador.hmu.widget

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentHistoryRemoteEventBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.model.HistoryBean
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.worker.BleWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no record data between refreshes; each refresh builds the whole row set again and replaces
 * the adapter's data in one call.
 */
class HistoryRemoteEventFragment :
    MainViewModelFragment(R.layout.fragment_history_remote_event) {
    /**
     * Bound to the fragment's view, so it may only be used while that view exists; the refresh
     * coroutine runs in viewLifecycleOwner's scope, which ends with the view.
     */
    private val vb by viewBinding(FragmentHistoryRemoteEventBinding::bind)

    companion object {
        // Creates the fragment with no arguments; nothing in it reads a bundle.
        fun instance(): HistoryRemoteEventFragment {
            return HistoryRemoteEventFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.recyclerViewHeader.setHasFixedSize(true)
        // Header titles lay out side by side.
        vb.recyclerViewHeader.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.HORIZONTAL, false
        )
        // A language value of 0 picks the Chinese titles and any other value the English ones.
        // Both lists hold 36 titles in the same order as the 36 cells built in refreshData, so a
        // new column must be added to both languages and to the row builder.
        vb.recyclerViewHeader.adapter = if (AppManager.language == 0) {
            val headers = listOf(
                "日期",
                "告警",
                "保护",
                "故障",
                "总电池电压",
                "总电流",
                "SOC",
                "SOH",
                "剩余容量",
                "满充容量",
                "循环次数",
                "单体最高电压",
                "单体最低电压",
                "最高电压编号",
                "最低电压编号",
                "最高温度",
                "最低温度",
                "最高温度编号",
                "最低温度编号",
                "单体电压1",
                "单体电压2",
                "单体电压3",
                "单体电压4",
                "单体电压5",
                "单体电压6",
                "单体电压7",
                "单体电压8",
                "温度1",
                "温度2",
                "加热板温度1",
                "加热板温度2",
                "MOS管温度",
                "环境温度",
                "充电MOS状态",
                "放电MOS状态",
                "加热状态"
            )
            TableHeaderAdapter(headers)
        } else {
            val headers = listOf(
                "Date",
                "Alarm",
                "Protect",
                "Fault",
                "Volt",
                "Current",
                "SOC",
                "SOH",
                "RemainCapacity",
                "FullCapacity",
                "Loop Counts",
                "Max Volt",
                "Min Volt",
                "Max Volt Num",
                "Min Volt Num",
                "Max Temp",
                "Min Temp",
                "Max Temp Num",
                "Min Temp Num",
                "Cell 1",
                "Cell 2",
                "Cell 3",
                "Cell 4",
                "Cell 5",
                "Cell 6",
                "Cell 7",
                "Cell 8",
                "Temp 1",
                "Temp 2",
                "Heating Plate Temp 1",
                "Heating Plate Temp 2",
                "Temp MOS",
                "Temp ENV",
                "Charging MOS Status",
                "Discharge MOS State",
                "Heating State"
            )
            TableHeaderAdapter(headers)
        }

        // Without a connection the spinner is stopped at once and nothing is read; otherwise
        // refreshData stops it when it finishes or when the status read fails.
        vb.swipeRefreshLayout.setOnRefreshListener {
            if (viewModel.bleState.value != BleState.Connected) {
                vb.swipeRefreshLayout.isRefreshing = false
            } else {
                refreshData()
            }
        }

        vb.recyclerViewRows.setHasFixedSize(true)
        vb.recyclerViewRows.layoutManager = LinearLayoutManager(requireContext())
        // The row adapter is given the header RecyclerView and stays empty until the first refresh
        // supplies rows.
        vb.recyclerViewRows.adapter = TableRowAdapter(vb.recyclerViewHeader)
    }


    /**
     * Does not check the connection itself. The row list is built in full before the table is
     * touched, so the old rows stay visible until every record has been read.
     */
    fun refreshData() {
        // Set before any request is sent; this method does not set it back afterwards.
        viewModel.bleWorker.state = BleWorker.State.UPDATE
        // All requests run on IO one after another; the table and spinner are only touched again
        // inside withContext(Dispatchers.Main). The work ends with the view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            // Registers 10000 and 10001 hold the record count and the write pointer. If this read
            // fails, only the spinner is stopped.
            val remoteStatusBs = viewModel.bleWorker.sendRequest03(Request03(10000, 2))
                ?: return@launch withContext(Dispatchers.Main) { vb.swipeRefreshLayout.isRefreshing = false }
            // The returned bytes are split into 2-byte registers, so the four bytes here give the
            // record count at index 0 and the write pointer at index 1.
            val remoteStatsList = remoteStatusBs.toList().chunked(2)
            val remoteDataSize = ByteHelper.INT16_AB(remoteStatsList[0].toByteArray())
            // The write pointer is a record index: it is compared with i in the loop and used as
            // the split point when the list is reordered.
            val remoteWritePointer = ByteHelper.INT16_AB(remoteStatsList[1].toByteArray())
            val remoteDataList = mutableListOf<HistoryBean>()
            // Counts only failed records whose index lies below the write pointer, so the
            // reordering step can move its split left by that many.
            var skippedBeforePointer = 0
            // 逐条读取历史记录，每条42个寄存器
            for (i in 0 until remoteDataSize) {
                // Record i starts at register 10002 + i * 42, so record 3 starts at 10128. A
                // record that still fails after 10 attempts is left out, so later list positions
                // shift down by one; those before the write pointer are counted for the split.
                val bs_data = sendRequestWithRetry(Request03(10002 + i * 42, 42), maxRetries = 10)
                    ?: if (i < remoteWritePointer) { skippedBeforePointer++; continue } else continue
                // Once the page is gone, stop before the context is used again.
                ensureActive()
                // A full answer of 84 bytes gives 42 registers, and the lookups below use indexes
                // up to 41, so they rely on all 42 being present.
                val data_array = bs_data.toList().chunked(2)

                val eventRxID = ByteHelper.INT16_AB(data_array[0].toByteArray()).toString()
                // Each date register packs two fields: the low byte comes out through % 256 and
                // the high byte through shr 8 and 255. Only the last two digits of the year are
                // stored, so "20" is put in front.
                val eventYear = "20" + (ByteHelper.INT16_AB(data_array[1].toByteArray()) % 256)
                val eventMonth = (ByteHelper.INT16_AB(data_array[1].toByteArray()) shr 8 ) and 255
                // Example: a register value of 0x0A05 gives 5 from the low byte and 10 from the
                // high byte, so day 5 and hour 10.
                val eventDay = ByteHelper.INT16_AB(data_array[2].toByteArray()) % 256
                val eventHour = (ByteHelper.INT16_AB(data_array[2].toByteArray()) shr 8 ) and 255
                val eventMinute = ByteHelper.INT16_AB(data_array[3].toByteArray()) % 256
                val eventSecond = (ByteHelper.INT16_AB(data_array[3].toByteArray()) shr 8 ) and 255

                var eventAlarm = ""
                // Each set bit n of the alarm word adds entry n of R.array.gaojing followed by
                // "、", so two set bits give two names with a separator left at the end. A word
                // with no set bit gives the R.string.wu text instead.
                val alarmWord = ByteHelper.INT16_AB(data_array[4].toByteArray())
                for (bit in 0..15) {
                    val isAlarm = ByteHelper.bitAt(alarmWord.toShort(), bit)
                    if (isAlarm) {
                        eventAlarm += resources.getStringArray(R.array.gaojing)[bit] + "、"
                    }
                }
                if (eventAlarm == "") eventAlarm = requireContext().getString(R.string.wu)
                var eventProtect = ""
                val protectWord = ByteHelper.INT16_AB(data_array[6].toByteArray())
                for (bit in 0..15) {
                    val isAlarm = ByteHelper.bitAt(protectWord.toShort(), bit)
                    if (isAlarm) {
                        eventProtect += resources.getStringArray(R.array.baohu)[bit] + "、"
                    }
                }
                // The second protection word adds only its bits 0 and 1, looked up in
                // R.array.baohu2 and appended after the names from the first word.
                val protectWord2 = ByteHelper.INT16_AB(data_array[7].toByteArray())
                for (bit in 0..1) {
                    val isAlarm = ByteHelper.bitAt(protectWord2.toShort(), bit)
                    if (isAlarm) {
                        eventProtect += resources.getStringArray(R.array.baohu2)[bit] + "、"
                    }
                }
                if (eventProtect == "") eventProtect = requireContext().getString(R.string.wu)

                // Decoded like the alarm word, but with R.array.guzhang.
                val faultWord = ByteHelper.INT16_AB(data_array[8].toByteArray())
                var eventFault = ""
                for (bit in 0..15) {
                    val isFault = ByteHelper.bitAt(faultWord.toShort(), bit)
                    if (isFault) {
                        eventFault += resources.getStringArray(R.array.guzhang)[bit] + "、"
                    }
                }
                if (eventFault == "") eventFault = requireContext().getString(R.string.wu)

                var total_alarm = ""
                val alarm = ByteHelper.INT16_AB(data_array[8].toByteArray())
                for (bit in 0..15) {
                    val isAlarm = ByteHelper.bitAt(alarm.toShort(), bit)
                    if (isAlarm) {
                        total_alarm += resources.getStringArray(R.array.gaojing)[bit] + "、"
                    }
                }
                if (total_alarm == "") total_alarm = requireContext().getString(R.string.wu)

                // Scaled by 100, so a raw 5230 becomes 52.3.
                val eventVolt =
                    (ByteHelper.INT16_AB(data_array[9].toByteArray()).toFloat() / 100.0f)
                // Registers 10 and 11 are combined into one 32-bit value by INT32_CDAB and divided
                // by 100, so a raw 1234 shows as 12.34.
                val eventCurrent = (ByteHelper.INT32_CDAB(data_array[10].toByteArray() + data_array[11].toByteArray())
                    .toFloat() / 100f)
                // SOC and SOH are scaled by 10, so a raw 985 becomes 98.5.
                val eventSOC = (ByteHelper.INT16_AB(data_array[12].toByteArray()).toFloat() / 10f)
                val eventSOH = (ByteHelper.INT16_AB(data_array[13].toByteArray()).toFloat() / 10f)
                // The capacities go through UINT16_AB instead of INT16_AB and are divided by 100,
                // so a raw 5000 shows as 50.0.
                val eventLeft = (ByteHelper.UINT16_AB(data_array[14].toByteArray()).toFloat() / 100f)
                val eventTotal = (ByteHelper.UINT16_AB(data_array[15].toByteArray()).toFloat() / 100f)

                // Cycle count, cell voltages and cell numbers stay as raw integers in text form;
                // the row builder adds units such as mV later.
                val eventLoop = ByteHelper.INT16_AB(data_array[16].toByteArray()).toString()
                val eventMaxV = ByteHelper.INT16_AB(data_array[17].toByteArray()).toString()
                val eventMinV = ByteHelper.INT16_AB(data_array[18].toByteArray()).toString()
                val eventMaxVNum = ByteHelper.INT16_AB(data_array[19].toByteArray()).toString()
                val eventMinVNum = ByteHelper.INT16_AB(data_array[20].toByteArray()).toString()
                // The highest and lowest temperatures are scaled by 10 but are not tested for the
                // 3276.7 marker, unlike the six temperatures below.
                val eventMaxT = (ByteHelper.INT16_AB(data_array[21].toByteArray()).toFloat() / 10f)
                val eventMinT = (ByteHelper.INT16_AB(data_array[22].toByteArray()).toFloat() / 10f)
                val eventMaxTNum = ByteHelper.INT16_AB(data_array[23].toByteArray()).toString()
                val eventMinTNum = ByteHelper.INT16_AB(data_array[24].toByteArray()).toString()

                val eventV1 = ByteHelper.INT16_AB(data_array[25].toByteArray()).toString()
                val eventV2 = ByteHelper.INT16_AB(data_array[26].toByteArray()).toString()
                val eventV3 = ByteHelper.INT16_AB(data_array[27].toByteArray()).toString()
                val eventV4 = ByteHelper.INT16_AB(data_array[28].toByteArray()).toString()
                val eventV5 = ByteHelper.INT16_AB(data_array[29].toByteArray()).toString()
                val eventV6 = ByteHelper.INT16_AB(data_array[30].toByteArray()).toString()
                val eventV7 = ByteHelper.INT16_AB(data_array[31].toByteArray()).toString()
                val eventV8 = ByteHelper.INT16_AB(data_array[32].toByteArray()).toString()

                // A raw 32767 divided by 10 gives exactly the float 3276.7f, which is the value
                // the HistoryBean arguments compare against to show "+++".
                val eventTemp1 = (ByteHelper.INT16_AB(data_array[33].toByteArray()).toFloat() / 10f)
                val eventTemp2 = (ByteHelper.INT16_AB(data_array[34].toByteArray()).toFloat() / 10f)
                val eventTemp3 = (ByteHelper.INT16_AB(data_array[35].toByteArray()).toFloat() / 10f)
                val eventTemp4 = (ByteHelper.INT16_AB(data_array[36].toByteArray()).toFloat() / 10f)
                val eventMOSTemp = (ByteHelper.INT16_AB(data_array[37].toByteArray()).toFloat() / 10f)
                val eventETemp = (ByteHelper.INT16_AB(data_array[38].toByteArray()).toFloat() / 10f)

                // These states stay as text; when the rows are built, only the exact string "1"
                // shows as open and any other value shows as close.
                val chargingMOS = ByteHelper.INT16_AB(data_array[39].toByteArray()).toString()
                val dischargeMOS = ByteHelper.INT16_AB(data_array[40].toByteArray()).toString()
                val heatingState = ByteHelper.INT16_AB(data_array[41].toByteArray()).toString()

                // 温度为 3276.7 时显示 "+++"
                val data = HistoryBean(
                    eventRxID,
                    eventYear,
                    eventMonth.toString(),
                    eventDay.toString(),
                    eventHour.toString(),
                    eventMinute.toString(),
                    eventSecond.toString(),
                    eventAlarm,
                    eventProtect,
                    eventFault,
                    total_alarm,
                    eventVolt = eventVolt.toString(),
                    eventCurrent = eventCurrent.toString(),
                    eventSOC = eventSOC.toString(),
                    eventSOH = eventSOH.toString(),
                    eventLeft = eventLeft.toString(),
                    eventTotal = eventTotal.toString(),
                    eventLoop = eventLoop,
                    eventMaxV = eventMaxV,
                    eventMinV = eventMinV,
                    eventMaxNum = eventMaxVNum,
                    eventMinNum = eventMinVNum,
                    eventMaxT = eventMaxT.toString(),
                    eventMinT = eventMinT.toString(),
                    eventMaxTNum = eventMaxTNum,
                    eventMinTNum = eventMinTNum,
                    eventV1 = eventV1,
                    eventV2 = eventV2,
                    eventV3 = eventV3,
                    eventV4 = eventV4,
                    eventV5 = eventV5,
                    eventV6 = eventV6,
                    eventV7 = eventV7,
                    eventV8 = eventV8,
                    eventTemp1 = if(eventTemp1==3276.7f) "+++" else eventTemp1.toString(),
                    eventTemp2 = if(eventTemp2==3276.7f) "+++" else eventTemp2.toString(),
                    eventTemp3 = if(eventTemp3==3276.7f) "+++" else eventTemp3.toString(),
                    eventTemp4 = if(eventTemp4==3276.7f) "+++" else eventTemp4.toString(),
                    eventMOSTemp = if(eventMOSTemp==3276.7f) "+++" else eventMOSTemp.toString(),
                    eventETemp = if(eventETemp==3276.7f) "+++" else eventETemp.toString(),
                    chargingMOS = chargingMOS,
                    dischargeMOS = dischargeMOS,
                    heatingState = heatingState
                )
                // Only records that were read and decoded reach this list, so its size can be
                // smaller than remoteDataSize.
                remoteDataList.add(data)
                Log.e("","==================================================================================")
            }
            // If the split index falls past the end of the list, for example when the write
            // pointer is larger than the number of records read, subList throws before anything is
            // reversed. The error is logged and the records keep the order they were read in.
            try {
                // Below 200 records the whole list is reversed. From 200 on, the write pointer
                // splits it, and each side is reversed in place through a subList view, which
                // writes through to remoteDataList; the two sides are not swapped. Example: 200
                // records, pointer 50 gives 49..0 then 199..50; skipped records move the split.
                if (remoteDataSize < 200){
                    //直接倒序
                    remoteDataList.reverse()
                }else{
                    // A pointer of 0 gives no split, so the whole list is reversed as in the small
                    // case.
                    if (remoteWritePointer == 0){
                        remoteDataList.reverse()
                    }else{
                        // Example: with 200 records, pointer 50 and two failed records at indexes
                        // below 50, the list holds 198 entries and the split falls at 48.
                        val list1 = remoteDataList.subList(0,remoteWritePointer - skippedBeforePointer)
                        list1.reverse()
                        val list2 = remoteDataList.subList(remoteWritePointer - skippedBeforePointer,remoteDataList.size)
                        list2.reverse()
                    }
                }
            }catch (e:Exception){
                Log.e("lisai",e.toString())
            }


            // 切换到主线程更新 UI
            withContext(Dispatchers.Main) {
                // 1. 生成数据集
                val newRowsData = remoteDataList.mapIndexed { index, row ->
                    (index + 1) to listOf(
                        "${row.eventYear}-${row.eventMonth}-${row.eventDay} ${row.eventHour}:${row.eventMinute}:${row.eventSecond}",
                        row.eventWarn1,
                        row.eventWarn2,
                        row.eventProtect1,
                        "${row.eventVolt}V",
                        "${row.eventCurrent}A",
                        "${row.eventSOC}%",
                        "${row.eventSOH}%",
                        "${row.eventLeft}Ah",
                        "${row.eventTotal}Ah",
                        row.eventLoop,
                        "${row.eventMaxV}mV",
                        "${row.eventMinV}mV",
                        row.eventMaxNum,
                        row.eventMinNum,
                        "${row.eventMaxT}℃",
                        "${row.eventMinT}℃",
                        row.eventMaxTNum,
                        row.eventMinTNum,
                        "${row.eventV1}mV",
                        "${row.eventV2}mV",
                        "${row.eventV3}mV",
                        "${row.eventV4}mV",
                        "${row.eventV5}mV",
                        "${row.eventV6}mV",
                        "${row.eventV7}mV",
                        "${row.eventV8}mV",
                        "${row.eventTemp1}℃",
                        "${row.eventTemp2}℃",
                        "${row.eventTemp3}℃",
                        "${row.eventTemp4}℃",
                        "${row.eventMOSTemp}℃",
                        "${row.eventETemp}℃",
                        if (row.chargingMOS == "1") requireContext().getString(
                            R.string.open
                        ) else requireContext().getString(R.string.close),

                        if (row.dischargeMOS == "1") requireContext().getString(
                            R.string.open
                        ) else requireContext().getString(R.string.close),

                        if (row.heatingState == "1") requireContext().getString(
                            R.string.open
                        ) else requireContext().getString(
                            R.string.close
                        )
                    )
                }

                // 2. 一次性提交数据
                (vb.recyclerViewRows.adapter as TableRowAdapter).updateDataSet(newRowsData)

                // 3. 隐藏下拉刷新
                vb.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * Calls sendRequest03 up to maxRetries times and returns the first non-null answer, or null
     * when every attempt fails. A maxRetries of 0 or less returns null without sending anything.
     */
    private suspend fun sendRequestWithRetry(
        request: Request03,
        maxRetries: Int
    ): ByteArray? {
        repeat(maxRetries) { attempt ->
            val result = viewModel.bleWorker.sendRequest03(request)
            if (result != null) {
                return result
            }
            if (attempt + 1 < maxRetries) {
                // The count shown is the number of the next attempt, so the first failure logs
                // 2/10.
                Log.w("lisai", "Request failed, retrying (${attempt + 2}/$maxRetries)")
                Log.w("lisai", "失败点位信息：${request.offset}")
            } else {
                Log.e("lisai", "Request failed after $maxRetries retries")
            }
            // The wait follows every failure, the last one included, so ten failures add about ten
            // seconds of waiting before the record is skipped.
            delay(1000)
        }
        return null
    }
}
