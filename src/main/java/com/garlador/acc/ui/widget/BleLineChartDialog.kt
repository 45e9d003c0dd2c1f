/*
 * Shows and edits a curve of up to eight points kept in device registers, read and written over
 * BLE through viewModel.bleWorker. On open, a background read of 16 registers at the neighbouring
 * item's offset plus 19 is split into x and y halves, cached in AppManager.curveTypeBean and
 * turned into chart points in list. temp_list is the working copy that the chart, the spinner and
 * ChartLineControlAdapter act on, rebuilt from list whenever a point count is applied. The spinner
 * trims the curve, adapter edits redraw it, and the confirm button pads, writes the points back
 * register by register, then calls the listener and closes. Each IO step hands its UI work back to
 * the main thread.
 */
package com.garlador.acc.ui.widget

import adapter.ChartLineControlAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.garlador.acc.R
import com.garlador.acc.databinding.DialogBleChartLineBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.NoTitleDialogFragment
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request06
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialog whose fields list and temp_list are shared by the read block, the spinner, the adapter
 * callback and the confirm button, all of which run on the main thread.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
class BleLineChartDialog() : NoTitleDialogFragment(R.layout.dialog_ble_chart_line) {

    // The item's key also goes into the arguments, so a dialog that the system re-creates finds
    // its item again in AppManager.rt; the listener is not kept then.
    constructor(item: Item, listener: () -> Unit) : this() {
        given = item
        this.listener = listener
        arguments = Bundle().apply { putInt(itemBean, item.itemKey) }
    }
    private var given: Item? = null
    /**
     * Resolved on first use. After re-creation the lookup by the saved key throws if AppManager.rt
     * no longer has the item.
     */
    val item by lazy { given ?: AppManager.rt.findItemOrNull(requireArguments().getInt(itemBean))!! }
    /**
     * Called only after every register write succeeds, just before the dialog closes.
     */
    var listener: () -> Unit = {}

    companion object {
        /**
         * Bundle key that holds item.itemKey.
         */
        private const val itemBean = "itemBean"
        /**
         * Same as calling the constructor.
         */
        fun instance(item: Item, listener: () -> Unit): BleLineChartDialog {
            return BleLineChartDialog(item, listener)
        }
    }

    private val vb: DialogBleChartLineBinding by viewBinding(DialogBleChartLineBinding::bind)
    /**
     * Null until the first read finishes, so the earlier initMDatas calls and the confirm button
     * do nothing before then.
     */
    private var chartLineAdapter: ChartLineControlAdapter? = null
    /**
     * Type read from the neighbouring item. 1 decodes registers as signed and shows ℃, 2 shows kPa
     * and 3 shows %. Any other value decodes unsigned and leaves the unit text as it is.
     */
    var curveType: Int = 0
    /**
     * Master curve. It is filled from the cache, and its entries past the chosen count become
     * padding when the curve is written.
     */
    var list = mutableListOf<Entry>()
    /**
     * Points drawn by the chart and handed to the adapter.
     */
    var temp_list = mutableListOf<Entry>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        // Decoded register values in read order: x values in the first half, y values in the
        // second.
        val totalXYBean: ArrayList<Int> = arrayListOf()
        lifecycleScope.launch(Dispatchers.IO) {
            // The curve's registers belong to the item whose key is one less than this one. If
            // there is none, nothing is read and the placeholder points stay.
            val bean = AppManager.rt.findItemOrNull(item.itemKey - 1)
            bean?.let {
                curveType = (bean.tempX ?: bean.x ?: 0).toInt()
                // A full reply of 32 bytes gives 16 values, two bytes per register.
                val resp = viewModel.bleWorker.sendRequest03(Request03(bean.offset + 19, 16))
                resp?.apply {
                    this.toList().chunked(2).forEach {
                        // Only type 1 decodes each byte pair as signed. All other types decode it
                        // unsigned.
                        val value = if (curveType == 1) { ByteHelper.INT16_AB(it.toByteArray()) }
                        else ByteHelper.UINT16_AB(it.toByteArray())
                        totalXYBean.add(value)
                    }
                    withContext(Dispatchers.Main){
                        when (curveType) {
                            1 -> vb.textView4.text = "℃"
                            2 -> vb.textView4.text = "kPa"
                            3 -> vb.textView4.text = "%"
                        }
                        // Drops the placeholder points. This block is dispatched to the main
                        // thread from IO, so it runs after onViewCreated has returned and added
                        // them.
                        list.clear()
                        // With 16 values this gives two lists of 8, x in beanList[0] and y in
                        // beanList[1]. Any other split count skips the cache update.
                        val beanList = totalXYBean.chunked((totalXYBean.size / 2))
                        //表示上下两部分
                        if (beanList.size == 2) {
                            // The same read curve is stored under indices 1, 2 and 3 of its
                            // category, so inTouchResetData finds it whichever index this item
                            // selects.
                            when ((bean.tempX ?: bean.x ?: 0).toInt()) {
                                1 -> {
                                    AppManager.curveTypeBean["Temperature"]?.get(1)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Temperature"]?.get(1)?.y = beanList[1].toTypedArray()
                                    AppManager.curveTypeBean["Temperature"]?.get(2)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Temperature"]?.get(2)?.y = beanList[1].toTypedArray()
                                    AppManager.curveTypeBean["Temperature"]?.get(3)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Temperature"]?.get(3)?.y = beanList[1].toTypedArray()
                                }
                                2 -> {
                                    AppManager.curveTypeBean["Pressure"]?.get(1)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Pressure"]?.get(1)?.y = beanList[1].toTypedArray()
                                    AppManager.curveTypeBean["Pressure"]?.get(2)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Pressure"]?.get(2)?.y = beanList[1].toTypedArray()
                                    AppManager.curveTypeBean["Pressure"]?.get(3)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Pressure"]?.get(3)?.y = beanList[1].toTypedArray()
                                }
                                3 -> {
                                    AppManager.curveTypeBean["Level"]?.get(1)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Level"]?.get(1)?.y = beanList[1].toTypedArray()
                                    AppManager.curveTypeBean["Level"]?.get(2)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Level"]?.get(2)?.y = beanList[1].toTypedArray()
                                    AppManager.curveTypeBean["Level"]?.get(3)?.x = beanList[0].toTypedArray()
                                    AppManager.curveTypeBean["Level"]?.get(3)?.y = beanList[1].toTypedArray()
                                }
                            }
                        }
                        // The order matters: list must be refilled before it is copied into
                        // temp_list and drawn.
                        inTouchResetData()
                        listFormatTempList()
                        initLineChart()
                        vb.lineChart.notifyDataSetChanged()
                        vb.lineChart.invalidate()
                        // unSelect items keep only the first two points, since chunked(2)[0] is
                        // the first two entries. An empty list throws into the empty catch and
                        // leaves the full chart.
                        if (item.unSelect) {
                            try {
                                listFormatTempList()
                                // This replaces temp_list with a new list, so the copy made just
                                // before is trimmed without touching list.
                                temp_list = temp_list.chunked(2)[0].toMutableList()
                                chartLineAdapter?.initMDatas(temp_list)
                                initLineChart()
                                vb.lineChart.notifyDataSetChanged()
                                vb.lineChart.invalidate()
                            } catch (e: Exception) {}
                        }

                        // The adapter is built after trimming, so its first data is the final
                        // temp_list. Each edit in it makes the adapter's mds the new temp_list and
                        // redraws the chart.
                        vb.epoxyRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                        chartLineAdapter = ChartLineControlAdapter(requireContext(),
                            childFragmentManager,
                            (item.tempX ?: item.x ?: 0).toInt(),
                            curveType == 1){
                            temp_list = chartLineAdapter!!.mds
                            initLineChart()
                            vb.lineChart.notifyDataSetChanged()
                            vb.lineChart.invalidate()
                        }
                        vb.epoxyRecyclerView.adapter = chartLineAdapter
                        chartLineAdapter?.initMDatas(temp_list)
                    }
                }
            }
        }

        // Placeholder points used until the read replaces them. The last four share x=4.
        list.add(Entry(0F, 7F)) // 初始化上下两个数为0 7
        list.add(Entry(1F, 10F))
        list.add(Entry(2F, 12F))
        list.add(Entry(3F, 6F))
        list.add(Entry(4F, 3F))
        list.add(Entry(4F, 3F))
        list.add(Entry(4F, 3F))
        list.add(Entry(4F, 3F))

        // Point counts offered to the user. unSelect items can only keep two.
        val array: ArrayList<Int> =
        if (item.unSelect){ arrayListOf(2) }
        else arrayListOf(2, 3, 4, 5, 6, 7, 8)

        val simpleAdapter = ArrayAdapter<Int>(
            requireContext(),
            androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
            array
        )
        vb.spinner.adapter = simpleAdapter
        // Preselects the largest count, 8 or 2, which the spinner then reports through
        // onItemSelected.
        vb.spinner.setSelection(array.size - 1)
        vb.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                try {
                    listFormatTempList()
                    // Choosing 3 keeps points 0 to 2 in temp_list and sets list[3] to list[7] to
                    // the third point, so padding on confirm repeats it. With an empty list, [0]
                    // throws and the empty catch leaves everything unchanged.
                    temp_list = temp_list.chunked(array[position])[0].toMutableList()
                    // 之后的点都用最后一个保留的点填充
                    for (i in array[position] until list.size) {
                        list[i] = temp_list[temp_list.size - 1]
                    }
                    chartLineAdapter?.initMDatas(temp_list)
                    initLineChart()
                    vb.lineChart.notifyDataSetChanged()
                    vb.lineChart.invalidate()
                } catch (e: Exception){ }
            }
            override fun onNothingSelected(parent: AdapterView<*>?){ }
        }

        vb.btnConfirm.setOnClickListener {
            // Nothing is written until the adapter holds at least one point.
            if (chartLineAdapter?.mds.isNullOrEmpty()) return@setOnClickListener

            // A copy, so a failed write leaves the adapter's points as they were for another try.
            val dataList = chartLineAdapter!!.mds.toMutableList()
            // Number of edited points, counted before padding.
            viewModel.cusLineSize = dataList.size
            // Pads to eight points from list's tail, or with list[1] for unSelect items. With 3
            // edited points, entries 3 to 7 come from list[3] to list[7].
            for (i in chartLineAdapter!!.mds.size until 8) {
                if (item.unSelect && list.size >= 2) dataList.add(list[1])
                else dataList.add(list[i])
            }
            // Doubles the list, so index k and k+8 hold the same point. The first eight supply x
            // values and the second eight supply y values, matching the layout the read splits.
            dataList.addAll(dataList)

            val totalXY = arrayListOf<Int>()
            // The same type value that inTouchResetData uses as its curve index.
            val currentSelect = (item.tempX ?: item.x ?: 0).toInt()
            dataList.forEachIndexed { index, entry ->
                if (index > 7){
                    // y is truncated toward zero, so 6.9 is written as 6.
                    totalXY.add(entry.y.toInt())
                }
                else{
                    when (currentSelect){
                        2 , 3 -> {
                            // Types 2 and 3 store x in tenths, so 2.5 is written as 25 and 25 reads
                            // back as 2.5.
                            totalXY.add((entry.x*10).toInt())
                        }
                        else -> {
                            totalXY.add(entry.x.toInt())
                        }
                    }
                }
            }

            // Stays visible until the write coroutine returns to the main thread.
            vb.progressBar.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.IO) {
                val written = AppManager.rt.findItemOrNull(item.itemKey - 1)?.let { bean ->
                    totalXY.indices.all { i ->
                        // One register per value, in order, from offset+19 to offset+34 for 16
                        // values. The first refused write stops the rest.
                        viewModel.bleWorker.sendRequest06(Request06(bean.offset + 19 + i, totalXY[i]))
                    }
                } ?: false
                // A failed lookup or write shows the failure and keeps the dialog open.
                withContext(Dispatchers.Main) {
                    vb.progressBar.visibility = View.GONE
                    if (!written) {
                        Toast.makeText(requireContext(), R.string.app_control_fail, Toast.LENGTH_SHORT).show()
                        return@withContext
                    }
                    listener()
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Appends cached curve points to list. The category comes from the first configured item whose
     * offset is one below this item's: 1, 2 and 3 pick Temperature, Pressure and Level, while 0 or
     * no match shows the not-in-use toast. This item's own tempX or x picks the curve within the
     * category, and a missing one adds nothing. The x and y arrays are joined and split back into
     * halves, pairing x[i] with y[i]. For indices 2 and 3, x is divided by 10, so a stored 25
     * becomes 2.5.
     */
    private fun inTouchResetData(){
        val selectIndex = item.tempX ?: item.x ?: 0
        val destination: ArrayList<Item> = arrayListOf()
        // Every item of every config group is searched.
        val co = AppManager.rt.config.values.map { it.values }
        val filterSource = co.flatten()
        val matches = filterSource.filter { item ->
            (item.offset) == (this.item.offset - 1)
        }
        destination.addAll(matches)
        if (destination.isNotEmpty()){
            val index = destination[0].tempX ?: destination[0].x ?: 0
            when (index.toInt()){
                0 -> {
                    Toast.makeText(requireContext(), resources.getString(R.string.app_un_used), Toast.LENGTH_SHORT).show()
                }
                1 -> {
                    AppManager.curveTypeBean["Temperature"]?.get(selectIndex.toInt())?.let {
                        val xy = (it.x + it.y).toList()
                        xy.chunked(xy.size/2).let { value ->
                            for (i in 0 until xy.size/2) {
                                if (selectIndex.toInt() == 2 || selectIndex.toInt() == 3){
                                    this.list.add(Entry(value[0][i] / 10f, value[1][i].toFloat()))
                                }
                                else this.list.add(Entry(value[0][i].toFloat(), value[1][i].toFloat()))
                            }
                        }
                    }
                }
                2 -> {
                    AppManager.curveTypeBean["Pressure"]?.get(selectIndex.toInt())?.let {
                        val xy = (it.x + it.y).toList()
                        xy.chunked(xy.size/2).let { value ->
                            for (i in 0 until xy.size/2) {
                                if (selectIndex.toInt() == 2 || selectIndex.toInt() == 3){
                                    this.list.add(Entry(value[0][i] / 10f, value[1][i].toFloat()))
                                }
                                else this.list.add(Entry(value[0][i].toFloat(), value[1][i].toFloat()))
                            }
                        }
                    }
                }
                3 -> {
                    AppManager.curveTypeBean["Level"]?.get(selectIndex.toInt())?.let {
                        val xy = (it.x + it.y).toList()
                        xy.chunked(xy.size / 2).let { value ->
                            for (i in 0 until xy.size / 2) {
                                if (selectIndex.toInt() == 2 || selectIndex.toInt() == 3) {
                                    this.list.add(
                                        Entry(
                                            value[0][i] / 10f,
                                            value[1][i].toFloat()
                                        )
                                    )
                                } else this.list.add(
                                    Entry(
                                        value[0][i].toFloat(),
                                        value[1][i].toFloat()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        else Toast.makeText(requireContext(), resources.getString(R.string.app_un_used), Toast.LENGTH_SHORT).show()
    }
    /**
     * Builds new Entry objects, so trimming temp_list or changing its entries leaves list as it
     * is.
     */
    private fun listFormatTempList(){
        temp_list.clear()
        for (entry in list) {
            temp_list.add(Entry(entry.x, entry.y))
        }
    }
    
    /**
     * Replaces the chart's data with a dataset built from temp_list on each call. Any exception is
     * swallowed.
     */
    private fun initLineChart(){
       try {
           val lineDataSet = LineDataSet(temp_list, "")
           lineDataSet.apply {
               lineWidth = 2.5f     //线宽
               circleRadius = 4f    //顶点圆圈大小
               // Draws a smoothed curve through the points instead of straight segments.
               mode = LineDataSet.Mode.CUBIC_BEZIER //使曲线更加圆滑
               cubicIntensity = 0.2f
               setDrawFilled(true) //使能和背景区域颜色
               fillAlpha = 85
               setColors(Color.RED)
               circleColor = Color.RED
               setDrawCircleHole(false)
           }
           val lineData = LineData(lineDataSet)
           vb.lineChart.setData(lineData)
           // Labels each point "x,y". getPointLabel records the entry, and the base getPointLabel
           // then calls getFormattedValue, which reads that entry.
           lineDataSet.valueFormatter = object : ValueFormatter() {
               var lastEntry: Entry? = null
               override fun getPointLabel(entry: Entry): String {
                   lastEntry = entry
                   return super.getPointLabel(entry)
               }

               override fun getBarLabel(barEntry: BarEntry): String {
                   return super.getBarLabel(barEntry)
               }

               override fun getFormattedValue(value: Float): String {
                   return lastEntry?.x.toString() + ',' + lastEntry?.y
               }
           }
           lineData.setValueTextSize(12F)
           vb.lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM // 设置X轴数值显示底部
           vb.lineChart.axisRight.isEnabled = false // 隐藏右侧Y轴
           vb.lineChart.setDrawGridBackground(false)
       } catch (e: Exception){ }

    }

}
