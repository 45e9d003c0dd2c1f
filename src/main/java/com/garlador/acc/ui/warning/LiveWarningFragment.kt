/*
 * Shows the live warning list, refreshed on each tick of the view model's liveInterval while the
 * view is resumed. Each tick takes copies of the events in AppManager.rt and groups them by
 * class2. For events whose title contains "@", it rewrites the second option's title to start with
 * a sensor or input name. It then hands the grouped, filtered result to WarningControlAdapter. The
 * name comes from AppManager.liveWord, or from a string resource when that entry is blank, and the
 * event's offset and bitAt decide which key is used.
 */
package com.garlador.acc.ui.warning

import adapter.WarningControlAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentLiveWarningBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.WarningBean
import com.garlador.acc.ui.helper.MainViewModelFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class LiveWarningFragment : MainViewModelFragment(R.layout.fragment_live_warning) {
    
    /**
     * Binding built by the viewBinding delegate from the fragment's view, so it is only usable
     * while that view exists, as it is inside onViewCreated.
     */
    private val vb: FragmentLiveWarningBinding by viewBinding(FragmentLiveWarningBinding::bind)

    /**
     * Created in onViewCreated before the collector is launched, so every pass of the collector
     * finds it already set.
     */
    private var adapter: WarningControlAdapter? = null
    /**
     * Reused across ticks: cleared at the start of each pass, refilled with one WarningBean per
     * class2 group, then passed to the adapter, so the adapter receives this same list instance
     * every time.
     */
    private val totalBean = arrayListOf<WarningBean>()

    companion object {
        // Factory that returns a fresh fragment with no arguments.
        fun instance() = LiveWarningFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LinearLayoutManager with its default vertical orientation, so the groups are stacked in
        // a single column.
        vb.epoxyRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = WarningControlAdapter(requireContext())
        vb.epoxyRecyclerView.adapter = adapter

        lifecycleScope.launch {
            // Collection starts when the view reaches RESUMED, is cancelled when it drops below,
            // and starts again on the next resume, so the list only refreshes while the screen is
            // resumed; it ends for good when the view lifecycle is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The tick's own value is ignored and only triggers a new snapshot. Copying each
                // event lets the title edits below act on the copies rather than on the events
                // kept in AppManager.rt.events, as far as copy() separates them. collectLatest
                // could only cancel a pass at a suspension point, and the pass has none, so each
                // pass runs to the end.
                viewModel.liveInterval.map { AppManager.rt.events.values.map { it.copy() } }.collectLatest {
                    // Cleared first so a pass never appends to the groups built on the previous
                    // tick.
                    totalBean.clear()
                    AppManager.rt.events.values.groupBy { it.class2 }.values.flatten()
                        .sortedBy { it.options?.get(1)?.level ?: 1 }
                    // groupBy keeps the order in which each class2 first appears among the copies,
                    // and each group keeps its events in snapshot order; this becomes the order of
                    // entries in totalBean.
                    val groups = it.groupBy { it.class2 }

                    // Prefix the option title of "@" events with the configured sensor/input name
                    groups.map { group ->
                        group.value.filter { it.title.contains("@") }.forEach { event ->
                            when(event.offset){
                                // Offset 2 splits on bitAt at 10: bits 0 to 10 take the Sensor1
                                // name, 11 and up take Sensor2. A null bitAt counts as 0 and so
                                // goes to Sensor1.
                                2 -> {
                                    if ((event.bitAt ?: 0) <=10) {
                                        // The liveWord entry is used only when it has non-blank
                                        // text; a missing, empty or all-space entry falls back to
                                        // the string resource.
                                        val prefix = if (AppManager.liveWord["Sensor1"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor1) else AppManager.liveWord["Sensor1"]
                                        // Takes the text between the first and second "@" of the
                                        // event title. The filter above guarantees index 1 exists.
                                        // The titles are built again from event.title on every pass,
                                        // so repeated ticks never stack prefixes.
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        // The prefix is joined with no separator. With a title of
                                        // "a@Low@b" and Sensor1 set to "Pump", option 1's title
                                        // becomes "PumpLow". If options is null nothing changes,
                                        // but a non-null options list must hold at least two
                                        // entries or get(1) throws.
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }else{
                                        val prefix = if (AppManager.liveWord["Sensor2"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor2) else AppManager.liveWord["Sensor2"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }                                    
                                }
                                // Offset 3 splits into three ranges: bitAt 0 to 2 gives Sensor3, 3
                                // to 6 gives Sensor4, 7 and up gives Sensor5. For example, bitAt 5
                                // fails the first test and passes the second, so it gets Sensor4.
                                3 -> {
                                    if ((event.bitAt ?: 0) <=2) {
                                        val prefix = if (AppManager.liveWord["Sensor3"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor3) else AppManager.liveWord["Sensor3"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }else if((event.bitAt ?: 0) <=6){
                                        val prefix = if (AppManager.liveWord["Sensor4"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor4) else AppManager.liveWord["Sensor4"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }else {
                                        val prefix = if (AppManager.liveWord["Sensor5"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor5) else AppManager.liveWord["Sensor5"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }                                    
                                }
                                // Offset 5 maps bitAt 0 to 4 one to one onto Input1 to Input5. Any
                                // other bitAt matches no branch and leaves option 1's title as it
                                // was.
                                5 ->{
                                    when(event.bitAt ?: 0) {
                                        0->{
                                            val prefix = if (AppManager.liveWord["Input1"].isNullOrBlank()) resources.getString(R.string.app_custome_input1) else AppManager.liveWord["Input1"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        1->{
                                            val prefix = if (AppManager.liveWord["Input2"].isNullOrBlank()) resources.getString(R.string.app_custome_inout2) else AppManager.liveWord["Input2"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        2->{
                                            val prefix = if (AppManager.liveWord["Input3"].isNullOrBlank()) resources.getString(R.string.app_custome_input3) else AppManager.liveWord["Input3"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        3->{
                                            val prefix = if (AppManager.liveWord["Input4"].isNullOrBlank()) resources.getString(R.string.app_custome_input4) else AppManager.liveWord["Input4"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        4->{
                                            val prefix = if (AppManager.liveWord["Input5"].isNullOrBlank()) resources.getString(R.string.app_custome_input5) else AppManager.liveWord["Input5"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                    }

                                }
                                // Offset 21 uses the same Sensor1 and Sensor2 pair as offset 2 but
                                // splits at 11. So bitAt 11 gets Sensor1 here but Sensor2 under
                                // offset 2.
                                21 -> {
                                    if ((event.bitAt ?: 0) <=11) {
                                        val prefix = if (AppManager.liveWord["Sensor1"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor1) else AppManager.liveWord["Sensor1"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }else{
                                        val prefix = if (AppManager.liveWord["Sensor2"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor2) else AppManager.liveWord["Sensor2"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }                                    
                                }
                                // Offset 22 follows offset 3 with each boundary one higher: 0 to 3
                                // gives Sensor3, 4 to 7 gives Sensor4, and 8 and up gives Sensor5.
                                22 -> {
                                    if ((event.bitAt ?: 0) <=3) {
                                        val prefix = if (AppManager.liveWord["Sensor3"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor3) else AppManager.liveWord["Sensor3"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }else if((event.bitAt ?: 0) <=7){
                                        val prefix = if (AppManager.liveWord["Sensor4"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor4) else AppManager.liveWord["Sensor4"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }else {
                                        val prefix = if (AppManager.liveWord["Sensor5"].isNullOrBlank()) resources.getString(R.string.app_warning_sensor5) else AppManager.liveWord["Sensor5"]
                                        event.options?.get(1)?.title = event.title.split("@")[1]
                                        event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                    }                        
                                }
                                // Offset 24 repeats the Input1 to Input5 mapping of offset 5.
                                // Events with any offset other than 2, 3, 5, 21, 22 or 24 pass
                                // through the when with their titles untouched.
                                24 ->{
                                    when(event.bitAt ?: 0) {
                                        0->{
                                            val prefix = if (AppManager.liveWord["Input1"].isNullOrBlank()) resources.getString(R.string.app_custome_input1) else AppManager.liveWord["Input1"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        1->{
                                            val prefix = if (AppManager.liveWord["Input2"].isNullOrBlank()) resources.getString(R.string.app_custome_inout2) else AppManager.liveWord["Input2"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        2->{
                                            val prefix = if (AppManager.liveWord["Input3"].isNullOrBlank()) resources.getString(R.string.app_custome_input3) else AppManager.liveWord["Input3"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        3->{
                                            val prefix = if (AppManager.liveWord["Input4"].isNullOrBlank()) resources.getString(R.string.app_custome_input4) else AppManager.liveWord["Input4"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                        4->{
                                            val prefix = if (AppManager.liveWord["Input5"].isNullOrBlank()) resources.getString(R.string.app_custome_input5) else AppManager.liveWord["Input5"]
                                            event.options?.get(1)?.title = event.title.split("@")[1]
                                            event.options?.get(1)?.title = prefix + (event.options?.get(1)?.title ?: "")
                                        }
                                    }
                                }
                            }
                        }
                        // Runs once per group, after that group's titles are rewritten. Only
                        // events whose x equals 1L are kept, so a group with none still adds a
                        // WarningBean with an empty list. The string template turns the key into
                        // text, so a null class2 would read "null".
                        totalBean.add(WarningBean("${group.key}", group.value.filter { it.x == 1L }))
                    }

                    
                    // Passes the rebuilt list once per tick, after every group has been added.
                    adapter?.initMDatas(totalBean)
                }
            }
        }
    }
}
