/*
 * Builds the Epoxy rows for one configuration tab. It picks the tab's sections from the Tabs data
 * by the fragment's "tab_title" argument and adds a header for each titled section. For each
 * expanded section it first rewrites dependent items and then adds the group rows, so those rows
 * reflect the changes. Items at fixed base offsets act as selectors: their x value sets isShow,
 * options, unit, unSelect or tempX on the items a set distance after them. Each build also refills
 * the fragment's itemKeyList and writes entries into viewModel.inputPort.
 */
package com.garlador.acc.ui.config

import com.airbnb.epoxy.TypedEpoxyController
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Option
import com.garlador.acc.model.Tabs

/**
 * Keeps the fragment so each build can read its arguments, itemKeyList and viewModel; calling
 * setData with a Tabs value triggers buildModels.
 */
class ConfigTabController(private val fragment: ConfigTabFragment) :
    TypedEpoxyController<Tabs>() {
    /**
     * With null data or no matching tab, list is null and no rows are added.
     */
    override fun buildModels(data: Tabs?) {
        // tabs is looked up by the tab title; requireArguments throws if the fragment was created
        // without arguments.
        val list = data?.tabs?.get(
            fragment.requireArguments().getString("tab_title")
        )
        // Each section key carries a title and a shown flag, and its value maps group names to
        // item lists.
        list?.forEach { section ->
            if (section.key.title.isNotEmpty()) {
                // The id joins tab and section titles so the header keeps the same id across
                // rebuilds; an untitled section gets no header but still lists its items when
                // shown.
                SectionHeaderModel_()
                    .id(fragment.requireArguments().getString("tab_title") + "_" + section.key.title)
                    .title(section.key.title)
                    .expanded(section.key.shown)
                    .listener(SectionToggleAction(section, fragment))
                    .addTo(this)
            }
            // A collapsed section adds only its header, and none of its items are rewritten.
            if (section.key.shown) {
                // The list is cleared for every shown section, so after a build it holds keys from
                // the last shown section only.
                fragment.itemKeyList.clear()
                // Flattening all groups lets a selector reach dependents that sit in other groups
                // of the same section.
                val totalList = section.value.values.flatten()
                // For the base offsets 1700 to 1760 in steps of 15, the item key is recorded, and
                // items at offset +2 to +4 are shown only when x is 0 or null; e.g. base 1715 with
                // x 1 hides 1717, 1718 and 1719.
                totalList.forEach { item ->
                    if (listOf(1700, 1715, 1730, 1745, 1760).contains(item.offset)) {
                        fragment.itemKeyList.add(item.itemKey)
                        // Visibility follows x only while tempX is null; if tempX is set, the
                        // dependents keep their current isShow.
                        if (item.tempX == null) {
                            (2..4).forEach { i ->
                                totalList.filter { it.offset == item.offset + i }.forEach { dependent ->
                                    if ((item.x?.toInt() ?: 0) == 0) dependent.isShow = 1 else
                                        dependent.isShow = 0
                                }
                            }
                        }
                    }
                    // The sensor type selected at the base offset decides the curve, unit and option entries of the following items
                    if (listOf(1300, 1350, 1400, 1450, 1500).contains(item.offset) && item.tempX == null) {
                        (1..18).forEach { i ->
                            totalList.filter { it.offset == item.offset + i }.forEach { dependent ->
                                when (item.x?.toInt() ?: 0) {
                                    // Selector value 1 gives +1 the Temperature curve names, gives
                                    // +6, +9, +12, +13, +16 and +17 the ℃ unit, and gives +3 a
                                    // choice of ℃ or ℉.
                                    1 -> {
                                        // Distances with no branch, such as +2 or +4, are left as
                                        // they are.
                                        when (i) {
                                            1 -> {
                                                // Under base 1500 the +1 item gets no curve list and
                                                // is marked unSelect instead.
                                                if (item.offset != 1500) {
                                                    // If curveTypeBean has no entry for this key, the +1
                                                    // item keeps its old options.
                                                    AppManager.curveTypeBean["Temperature"]?.let {
                                                        val map = HashMap<Long, Option>()
                                                        // Each class1 holds two labels split by "/";
                                                        // language 0 takes the first and any other language
                                                        // the second, keyed by list position from 0, so
                                                        // "A/B" at index 0 becomes key 0 with label "A" or
                                                        // "B".
                                                        it.map { it.class1 }
                                                            .forEachIndexed { index, s ->
                                                                if (AppManager.language == 0) map[index.toLong()] =
                                                                    Option(s.split("/")[0]) else
                                                                    map[index.toLong()] =
                                                                        Option(s.split("/")[1])
                                                            }
                                                        // Base 1450 sets keys 2 and 3 to the custom curve
                                                        // entries, replacing the curves listed at those
                                                        // positions or adding them when the list is shorter.
                                                        if (item.offset == 1450) {
                                                            map[2] = Option(if (AppManager.language == 0) "自定义4-20mA曲线" else "Custom 4-20mA Curve")
                                                            map[3] = Option(if (AppManager.language == 0) "自定义电压曲线" else "Custom Voltage Curve")
                                                        }
                                                        // The new map replaces the dependent's previous
                                                        // options.
                                                        dependent.options = map
                                                    }
                                                } else dependent.unSelect = true
                                            }
                                            in listOf(6, 9, 12, 13, 16, 17) -> dependent.unit =
                                                "℃"
                                            3 -> {
                                                dependent.options = HashMap<Long, Option>().apply {
                                                    put(0, Option("℃"))
                                                    put(1, Option("℉"))
                                                }
                                            }
                                        }
                                    }
                                    // Selector value 2 follows the same pattern with the Pressure
                                    // curves, the kPa unit and a +3 unit choice of kPa, bar or psi
                                    // keyed 0 to 2.
                                    2 -> {
                                        when (i) {
                                            1 -> {
                                                if (item.offset != 1500) {
                                                    AppManager.curveTypeBean["Pressure"]?.let {
                                                        val map = HashMap<Long, Option>()
                                                        it.map { it.class1 }
                                                            .forEachIndexed { index, s ->
                                                                if (AppManager.language == 0) map[index.toLong()] =
                                                                    Option(s.split("/")[0]) else
                                                                    map[index.toLong()] =
                                                                        Option(s.split("/")[1])
                                                            }
                                                        if (item.offset == 1450) {
                                                            map[2] = Option(if (AppManager.language == 0) "自定义4-20mA曲线" else "Custom 4-20mA Curve")
                                                            map[3] = Option(if (AppManager.language == 0) "自定义电压曲线" else "Custom Voltage Curve")
                                                        }
                                                        dependent.options = map
                                                    }
                                                } else dependent.unSelect = true
                                            }
                                            in listOf(6, 9, 12, 13, 16, 17) -> dependent.unit =
                                                "kPa"
                                            3 -> {
                                                dependent.options = HashMap<Long, Option>().apply {
                                                    put(0, Option("kPa"))
                                                    put(1, Option("bar"))
                                                    put(2, Option("psi"))
                                                }
                                            }
                                        }
                                    }
                                    // Selector value 3 uses the Level curves and the % unit, with
                                    // % as the only +3 choice.
                                    3 -> {
                                        when (i) {
                                            1 -> {
                                                if (item.offset != 1500) {
                                                    AppManager.curveTypeBean["Level"]?.let {
                                                        val map = HashMap<Long, Option>()
                                                        it.map { it.class1 }
                                                            .forEachIndexed { index, s ->
                                                                if (AppManager.language == 0) map[index.toLong()] =
                                                                    Option(s.split("/")[0]) else
                                                                    map[index.toLong()] =
                                                                        Option(s.split("/")[1])
                                                            }
                                                        if (item.offset == 1450) {
                                                            map[2] = Option(if (AppManager.language == 0) "自定义4-20mA曲线" else "Custom 4-20mA Curve")
                                                            map[3] = Option(if (AppManager.language == 0) "自定义电压曲线" else "Custom Voltage Curve")
                                                        }
                                                        dependent.options = map
                                                    }
                                                } else dependent.unSelect = true
                                            }
                                            in listOf(6, 9, 12, 13, 16, 17) -> dependent.unit =
                                                "%"
                                            3 -> {
                                                dependent.options = HashMap<Long, Option>().apply {
                                                    put(0, Option("%"))
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        // Any other selector value, including 0 or a null x,
                                        // clears tempX on every item from +1 to +18.
                                        dependent.tempX = null
                                    }
                                }
                            }
                        }
                    }
                }
                // Rows are added only after both passes, so they show the options, units and
                // visibility set above.
                section.value.entries.forEach { group ->
                    if (group.key.isEmpty()) {
                        // Items in an unnamed group each get their own row, with an id built from
                        // class0, class1, class2 and title, so these must differ between items to
                        // keep ids unique.
                        group.value.forEach { item ->
                            ConfigGroupModel_()
                                .id("${item.class0}_${item.class1}_${item.class2}_${item.title}")
                                .title(item.title)
                                .listener(ConfigItemClickHandler(fragment))
                                .listOfCopy(listOf(item.copy()))
                                .chartItemClick(ChartDialogHandler(item, fragment))
                                .addTo(this)
                        }
                    } else {
                        // A named group becomes one row whose id joins the tab, section and group
                        // names.
                        ConfigGroupModel_()
                            .id(
                                fragment.requireArguments()
                                    .getString("tab_title") + "_" + section.key.title + "_" + group.key
                            )
                            .title(group.key)
                            .listener(ItemOffsetClickHandler(fragment))
                            .listOfCopy(group.value.filter {
                                // Items hidden by the offset pass drop out of the row's list.
                                it.isShow == 1
                            }.map {
                                // Each row gets the result of copy() on an item, while the
                                // rewrites above were made on the items held in data.
                                it.copy()
                            })
                            .chartItemClick(BleChartItemClick(fragment))
                            .addTo(this)
                        // Only the first three base offsets are recorded as input ports.
                        group.value.filter {
                            it.offset == 1700 || it.offset == 1715 || it.offset == 1730
                        }.forEach {
                            // A pending tempX takes precedence over x, and 0 is used when both are
                            // null; e.g. tempX null and x 2 stores 2 under that offset.
                            fragment.viewModel.inputPort[it.offset] = (it.tempX ?: it.x ?: 0).toInt()
                        }
                    }
                }
            }
        }
    }
}
