/*
 * Shows the live data page as an Epoxy list of grouped rows that refreshes while the fragment's
 * view is resumed. On each liveInterval emission, onViewCreated copies the items in
 * AppManager.rt.liveData, groups them by class2, keeps five known headings, and rebuilds one
 * liveDataGroup model per heading. During that pass it greys Enhanced Information rows based on
 * the engine item, and fills the five abnormal-sensor rows through readConfigSensor, using config
 * values read from other items in the same group. The sensor config fields are class state written
 * during that pass, so their values carry over from one row, group and refresh to the next.
 */
package com.garlador.acc.ui.live

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.airbnb.epoxy.EpoxyRecyclerView
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentPagerLiveBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.ui.helper.format
import com.garlador.acc.ui.helper.orElse
import com.garlador.acc.ui.item.liveDataGroup
import java.text.DecimalFormat
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PagerLiveFragment : MainViewModelFragment(R.layout.fragment_pager_live) {

    private val vb: FragmentPagerLiveBinding by viewBinding(FragmentPagerLiveBinding::bind)

    //页头异常传感器显示IO配置变量
    private var sensorType: Int = 0         //用于异常传感器1～5的常规/开关...配置项值判断
    private var curType: Int = 0            //用于异常传感器1~5的传感器运行/停机...配置项值判断
    /**
     * isShow and expandValue are written only when the items at offsets 1633 and 1634 are reached.
     * A sensor row handled before them in the same pass therefore gets the values left by an
     * earlier group or refresh, which start as false and 0.
     */
    private var isShow: Boolean = false     //用于判断异常传感器显示界面的类型是否显示油位信息（百分比，数值）
    private var unit: Int = 0       //用于判断压力显示单位（3:MPa，其他:kPa）
    private var expandValue = 0             //用于记录油位显示

    companion object {
        /**
         * Returns a new fragment with no arguments; the page reads what it shows from viewModel
         * and AppManager.
         */
        fun instance(): PagerLiveFragment {
            return PagerLiveFragment()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The coroutine lives in the fragment's lifecycleScope, but repeatOnLifecycle on the view
        // lifecycle owner starts collecting when the view reaches RESUMED, cancels it when the
        // view drops below RESUMED, and restarts it on the next resume.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels an unfinished rebuild when a newer tick arrives, and each
                // tick replaces the whole model list through withModels.
                viewModel.liveInterval
                    .map {
                        // Each tick re-reads the current values of AppManager.rt.liveData and
                        // takes copy() of each one; the title, extendCustom, unSelect and x
                        // assignments below are made on these copies.
                        AppManager.rt.liveData.values.map { item -> item.copy() }
                    }.collectLatest { items ->
                        view.findViewById<EpoxyRecyclerView>(R.id.epoxy_recycler_view).withModels {
                            // Items with a null class2 fall into the "" group, which the filter
                            // drops. Only groups whose key equals one of the five headings
                            // survive: language 0 matches the Chinese headings and any other value
                            // matches the English ones. Groups keep the order in which their keys
                            // first appear in items.
                            val groupList =  items.groupBy { it.class2 ?: "" }.filter { //group and filter
                                val list = when(AppManager.language) {
                                    0 -> listOf("发动机信息", "传感器信息", "输入口", "输出口", "增强信息")
                                    else -> listOf("Engine Information", "Sensor information", "Aux Input", "Output Port", "Enhanced Information")
                                }
                                it.key in list
                            }
                            groupList.forEach { entry ->
                                if (AppManager.engineItemKey != 0) { //设置增强信息置灰状态
                                    AppManager.rt.findItemOrNull(AppManager.engineItemKey)?.let { engineType ->
                                        val enhancedItems =  entry.value.filter { it.class2 ?: "" == if (AppManager.language == 0) "增强信息" else "Enhanced Information" }
                                        enhancedItems.forEach { item ->
                                            if (engineType.tempX != null) {
                                                item.unSelect = engineType.tempX == 0L
                                            }  else {
                                                item.unSelect = engineType.x ?: 1 == 0L
                                            }
                                        }
                                    }
                                }

                                entry.value.onEach { item ->
                                    if (item.offset in listOf(58,60,62,64,66,1633,1634)) {
                                        when(item.offset) {
                                            58 -> {
                                                sensorType = entry.value.filter { item -> item.offset == 1300 }[0].x?.toInt()?:0
                                                curType = entry.value.filter { item -> item.offset == 1301 }[0].x?.toInt()?:0
                                                unit = entry.value.filter { item -> item.offset == 1303 }[0].x?.toInt()?:0
                                                // readConfigSensor changes the row itself (unSelect,
                                                // and x when unconfigured) and returns the text that
                                                // is stored in extendCustom.
                                                item.extendCustom = readConfigSensor(sensorType, curType, unit, item, isShow, expandValue)
                                                // The title uses the non-blank AppManager.liveWord
                                                // entry under Sensor1 when there is one and
                                                // otherwise the string resource; sensors 2 to 5
                                                // follow the same pattern with their own keys.
                                                item.title = AppManager.liveWord["Sensor1"]?.takeIf { it.isNotBlank() }?.toString()?: getString(R.string.app_warning_sensor1)
                                            }
                                            60 -> {
                                                sensorType = entry.value.filter { item -> item.offset == 1350 }[0].x?.toInt()?:0
                                                curType = entry.value.filter { item -> item.offset == 1351 }[0].x?.toInt()?:0
                                                unit = entry.value.filter { item -> item.offset == 1353 }[0].x?.toInt()?:0
                                                item.extendCustom = readConfigSensor(sensorType, curType, unit, item, isShow, expandValue)
                                                item.title = AppManager.liveWord["Sensor2"]?.takeIf { it.isNotBlank() }?.toString()?: getString(R.string.app_warning_sensor2)
                                            }
                                            62 -> {
                                                sensorType = entry.value.filter { item -> item.offset == 1400 }[0].x?.toInt()?:0
                                                curType = entry.value.filter { item -> item.offset == 1401 }[0].x?.toInt()?:0
                                                unit = entry.value.filter { item -> item.offset == 1403 }[0].x?.toInt()?:0
                                                item.extendCustom = readConfigSensor(sensorType, curType, unit, item, isShow, expandValue)
                                                item.title = AppManager.liveWord["Sensor3"]?.takeIf { it.isNotBlank() }?.toString()?: getString(R.string.app_warning_sensor3)
                                            }
                                            64 -> {
                                                sensorType = entry.value.filter { item -> item.offset == 1450 }[0].x?.toInt()?:0
                                                curType = entry.value.filter { item -> item.offset == 1451 }[0].x?.toInt()?:0
                                                unit = entry.value.filter { item -> item.offset == 1453 }[0].x?.toInt()?:0
                                                item.extendCustom = readConfigSensor(sensorType, curType, unit, item, isShow, expandValue)
                                                item.title = AppManager.liveWord["Sensor4"]?.takeIf { it.isNotBlank() }?.toString()?: getString(R.string.app_warning_sensor4)
                                            }
                                            66 -> {
                                                sensorType = entry.value.filter { item -> item.offset == 1500 }[0].x?.toInt()?:0
                                                curType = entry.value.filter { item -> item.offset == 1501 }[0].x?.toInt()?:0
                                                unit = entry.value.filter { item -> item.offset == 1503 }[0].x?.toInt()?:0
                                                item.extendCustom = readConfigSensor(sensorType, curType, unit, item, isShow, expandValue)
                                                item.title = AppManager.liveWord["Sensor5"]?.takeIf { it.isNotBlank() }?.toString()?: getString(R.string.app_warning_sensor5)
                                            }
                                            // isShow becomes true only when this item's x is
                                            // exactly 1; a null x or any other value gives false.
                                            // expandValue takes x, or 0 when x is null.
                                            1633 -> isShow = (item.x?.toInt() ?: 0) == 1
                                            1634 -> expandValue = item.x?.toInt() ?: 0
                                        }
                                    }
                                }

                                // The config items and the two display-setting items are removed
                                // so they are not listed as rows. The sensor rows themselves stay
                                // in the list, now carrying their text in extendCustom.
                                val filteredList =  entry.value.filter { item -> //剔除传感器1～5以及油位显示的所有项
                                    item.offset !in listOf(1300,1301,1303,
                                        1350,1351,1353,
                                        1400,1401,1403,
                                        1450,1451,1453,
                                        1500,1501,1503,
                                        1633,1634) }
                                liveDataGroup {
                                    // The id is built from the group heading, which is unique
                                    // after groupBy, so Epoxy can match each group across
                                    // refreshes.
                                    id("live_data_group_${entry.key}")
                                    title(entry.key)
                                    canShow(isShow) //用于显示异常传感器1-5以及百分比油位显示的布局情况
                                    expandValue(expandValue)
                                    listOfCopy(filteredList)
                                }

                            }
                        }
                    }
            }
        }
    }


    /**
     * 根据异常传感器配置生成显示文本；未配置时置灰并清空数值
     */
    fun readConfigSensor(sensorType: Int, curType: Int, unit: Int, item: Item, isShow: Boolean, currentValue: Int): String {
        // A sensor counts as unconfigured when either sensorType or curType is 0. Otherwise the
        // row is re-enabled, and sensorType picks the format: 1 for temperature, 2 for pressure,
        // and any other value, negatives included, for the oil-level branch.
        return if(sensorType == 0 || curType == 0) {
            item.unSelect = true
            item.x = null
            "- -"
        } else {
            item.unSelect = false
            when (sensorType) {
                1 -> {  //温度
                    val value = item.x?.toInt() ?: 0
                    // In every branch, 32766 and 32767 map to fixed "####" and "++++" texts. Any
                    // other value, with a null x read as 0, prints as Celsius followed by
                    // Fahrenheit computed as 32 + value × 1.8 and rounded to a whole number; for
                    // example, 25 gives 77℉ and −40 gives −40℉.
                    when(value) {
                        32766 -> "####°C,####°F"
                        32767 -> "++++°C,++++°F"
                        else -> value.format().orElse() + " ℃ " +
                                DecimalFormat("###").format(32 + value * 1.8) + "℉"
                    }
                }
                2 -> {  //压力
                    val value = item.x?.toInt() ?: 0
                    // For example, with unit 3, 10 gives "1MPa,10bar,145psi". With any other
                    // unit, 250 gives "250kPa,2.5bar,36.25psi".
                    if (unit == 3) {
                        // The #.# pattern drops a trailing .0, so whole results print without a
                        // decimal point.
                        when(value) {
                            32766 -> "####°MPa,####bar,####psi"
                            32767 -> "++++°MPa,++++bar,++++psi"
                            else -> DecimalFormat("#.#").format((value * 0.1)) + "MPa," +
                                    DecimalFormat("#.#").format((value * 1.0)) + "bar," +
                                    DecimalFormat("#.#").format((value * 14.5)) + "psi"
                        }
                    } else {
                        // Here kPa prints the raw integer, while bar and psi use #.## and so show
                        // at most two decimals; for example, 100 gives 100kPa,1bar,14.5psi.
                        when(value) {
                            32766 -> "####kPa,####bar,####psi"
                            32767 -> "++++kPa,++++bar,++++psi"
                            else -> "${value}kPa," +
                                    DecimalFormat("#.##").format((value * 0.01)) + "bar," +
                                    DecimalFormat("#.##").format((value * 0.145)) + "psi"
                        }
                    }
                }
                else -> {//油位
                    // The check for 32766 and 32767 reads x, while the figures shown come from
                    // item.y(), followed by %. With isShow, a volume is added as item.y() ×
                    // currentValue × 0.01, rounded to a whole number; for example, 50 and 200 give
                    // 100L, and a null item.y() gives 0L. currentValue is the expandValue taken
                    // from offset 1634.
                    val value = item.x?.toInt() ?: 0
                    when(value) {
                        32766 -> if (isShow) "####% ####L" else "####%"
                        32767 -> if (isShow) "++++% ++++L" else "++++%"
                        else -> if (isShow) "${item.y()?.format().orElse()} % " +
                                DecimalFormat("0").format((item.y()?.toInt() ?: 0) * currentValue * 0.01) + "L" else "${item.y()?.format().orElse()} %"
                    }
                }
            }
        }
    }
}
