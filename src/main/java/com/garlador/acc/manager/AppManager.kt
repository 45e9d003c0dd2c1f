/*
 * Process-wide holder for the loaded protocol description, the user settings and the fixed curve
 * tables. init reads SharedPreferences to choose the language and decodes the matching protocol
 * asset into pref. It then restores configSwitch and the stored SystemProps, and builds rt and
 * curveTypeBean. init must therefore run before rt, pref, curveTypeBean, takeSystemProps or any
 * save method is used; otherwise the lateinit fields throw. Each save method writes to the same
 * preference file and updates its field in memory, while name is a state flow that updateName
 * refreshes from raw register bytes.
 */
package com.garlador.acc.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.garlador.acc.model.CurveType
import com.garlador.acc.model.Pref
import com.garlador.acc.model.Rt
import com.garlador.acc.model.SystemProps
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

/**
 * The opt-in is needed because decodeFromStream is marked experimental in kotlinx.serialization.
 */
@OptIn(ExperimentalSerializationApi::class)
@SuppressLint("StaticFieldLeak")
object AppManager {

    /**
     * Built by makeRt during init. It holds copies of pref's events, live data and config items,
     * each stamped with its own itemKey. The maps are mutable, so callers can replace entries
     * without touching pref.
     */
    lateinit var rt: Rt


    /**
     * Decoded in init from the "protocol" or "protocolEn" asset, depending on language.
     * saveLanguage does not reload it, so it keeps the language that was in effect at init.
     */
    lateinit var pref: Pref

    /**
     * Three groups, keyed by class0 ("Temperature", "Pressure", "Level"), each holding 16 curves
     * in the order makeCurveType adds them.
     */
    lateinit var curveTypeBean: Map<String, List<CurveType>>

    /**
     * Loaded from IS_SWITCH_CONFIG in init, defaulting to false. Change it through
     * saveConfigSwitch so the new value is also persisted.
     */
    var configSwitch = false
    /**
     * Restored from stored JSON in init, or SystemProps(1) when nothing is stored. Read it via
     * takeSystemProps and replace it via saveSystemProps.
     */
    private lateinit var systemProps: SystemProps
    /**
     * Assigned in init. Every save method goes through it, so calling one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sp: SharedPreferences

    var bluetoothWord = ""

    /**
     * 用户设置语言值
     */
    var language = 0

    /**
     * Holds "ACC1700" until updateName runs. As a StateFlow it re-emits to collectors only when
     * the new string differs from the current one.
     */
    var name = MutableStateFlow("ACC1700")

    /** Sets [name] from registers 1230..: each register's two bytes swapped, 0x00 dropped, ASCII. */
    fun updateName(bytes: ByteArray) {
        // Example: bytes 43 41 31 00 form chunks [43,41] and [31,00], which reverse to 41 43 and
        // 00 31. Dropping 00 gives "AC1". Zero bytes are removed wherever they occur, not only at
        // the end. With an odd length, the single last byte passes through unswapped.
        name.value = bytes.toList().chunked(2).map { it.reversed() }.flatten()
            .filter { it.toInt() != 0x00 }.toByteArray().toString(Charsets.US_ASCII)
    }

    /**
     * Overwritten in init from systemProps.slaveId, reduced to the range 0..255.
     */
    var slaveId = 1

    var password = 318L


    /**
     * Keys inside the APP_PREFERENCES file. They must stay unchanged, or values saved earlier are
     * no longer found.
     */
    private const val LOCAL_LANGUAGE = "local_language"
    private const val IS_SWITCH_CONFIG = "is_switch_config"
    private const val APP_PREFERENCES = "appPreferences"
    private const val PREF_SYSTEM_PROPS = "pref_system_props"
    /**
     * Set by makeRt to the itemKey of a config item whose offset is 1100. If several items match,
     * the last one visited wins. If none match, it stays 0, which is also a key makeRt can hand
     * out.
     */
    var engineItemKey: Int = 0


    fun init(
        context: Context

    ) {

        // Opens the preference file that every save method below writes to.
        sp = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)

        // Used when nothing is saved yet: 0 if the device locale language is "zh", otherwise 1.
        // Value 0 selects the "protocol" asset, and any other value selects "protocolEn".
        language = sp.getInt(LOCAL_LANGUAGE, if (Locale.getDefault().language == "zh") 0 else 1)


        Log.d("AppManager", "@init" + language)
        // use closes the asset stream even when decoding fails. A missing asset or malformed JSON
        // propagates out of init and leaves rt and curveTypeBean unassigned.
        pref = context.assets.open(
            if (language == 0) {
                "protocol"
            } else {
                "protocolEn"
            }
        ).use { open ->
            Json.decodeFromStream<Pref>(open)
        }

        configSwitch = sp.getBoolean(IS_SWITCH_CONFIG, false)
        // The type argument is nullable, so stored text that decodes to JSON null also falls
        // through to the SystemProps(1) default.
        systemProps =
            sp.getString(PREF_SYSTEM_PROPS, null)?.let { Json.decodeFromString<SystemProps?>(it) }
                ?: SystemProps(1)
        // toUByte keeps only the low 8 bits. For example, -1 becomes 255, and for a wider integer
        // type 257 becomes 1.
        slaveId = systemProps.slaveId.toUByte().toInt()

        // makeRt reads pref, so it must come after pref is loaded above.
        rt = makeRt()
        curveTypeBean = makeCurveType()


    }


    val liveWord = hashMapOf<String, String>()

    var bluetoothAppendWord = ""


    /**
     * Builds 48 fixed curves. class2 and class3 are paired 8-point arrays: position i of one goes
     * with position i of the other. For example, in the VDO temperature row, 32 pairs with 110.
     * Duplicate class1 labels within a group are all kept, because the groups are lists rather
     * than maps keyed by label.
     */
    private fun makeCurveType(): Map<String, List<CurveType>> {


        val curveType = buildList {
            //Temperature
            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "不使用/Not Used",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )
            // The custom row starts from the same table as the "Not Used" row of its group.
            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "自定义电阻曲线/Custom Res Curve",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )
            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )
            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "VDO/VDO",
                    class2 = arrayOf(0, 32, 64, 96, 128, 192, 256, 480),
                    class3 = arrayOf(163, 110, 85, 73, 64, 53, 44, 35)
                )
            )


            // The last three points repeat 480 and 35, filling the curve out to eight points.
            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "CURTIS/CURTIS",
                    class2 = arrayOf(0, 47, 77, 133, 246, 480, 480, 480),
                    class3 = arrayOf(140, 120, 100, 80, 60, 35, 35, 35)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "VOLVO-EC/VOLVO-EC",
                    class2 = arrayOf(13, 18, 23, 32, 41, 61, 102, 220),
                    class3 = arrayOf(120, 110, 100, 90, 80, 70, 60, 40)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "DATCON/DATCON",
                    class2 = arrayOf(55, 76, 106, 197, 426, 952, 952, 952),
                    class3 = arrayOf(140, 120, 100, 80, 60, 40, 40, 40)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "SGX/SGX",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "SGD/SGD",
                    class2 = arrayOf(0, 17, 28, 36, 64, 128, 288, 732),
                    class3 = arrayOf(180, 130, 110, 100, 80, 60, 40, 20)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "SGH/SGH",
                    class2 = arrayOf(19, 32, 56, 77, 106, 217, 327, 508),
                    class3 = arrayOf(140, 120, 100, 90, 80, 60, 50, 40)
                )
            )

            // class3 here runs from -40 upward, so values in this column can be negative.
            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "PT100/PT100",
                    class2 = arrayOf(84, 92, 100, 116, 131, 139, 146, 157),
                    class3 = arrayOf(-40, -20, 0, 40, 80, 100, 120, 150)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "CU50/CU50",
                    class2 = arrayOf(41, 46, 50, 59, 67, 71, 76, 82),
                    class3 = arrayOf(-40, -20, 0, 40, 80, 100, 120, 150)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )

            add(
                CurveType(
                    class0 = "Temperature",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 21, 28, 39, 56, 116, 258, 300),
                    class3 = arrayOf(140, 110, 100, 90, 80, 60, 40, 20)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "不使用/Not Used",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "自定义电阻曲线/Custom Res Curve",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "VDO10Bar/VDO10Bar",
                    class2 = arrayOf(0, 16, 32, 48, 64, 96, 128, 176),
                    class3 = arrayOf(0, 0, 179, 241, 338, 503, 703, 1034)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "CURTIS/CURTIS",
                    class2 = arrayOf(0, 10, 49, 88, 119, 149, 178, 240),
                    class3 = arrayOf(0, 0, 200, 400, 600, 800, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "VOLVO-EC/VOLVO-EC",
                    class2 = arrayOf(12, 58, 93, 124, 152, 184, 250, 251),
                    class3 = arrayOf(0, 200, 400, 600, 800, 1000, 1000, 1000)
                )
            )

            // Unlike the other pressure rows, class3 falls while class2 rises, from 1034 down to
            // 0.
            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "DATCON 10bar/DATCON 10bar",
                    class2 = arrayOf(0, 38, 62, 101, 127, 160, 206, 207),
                    class3 = arrayOf(1034, 1034, 758, 483, 345, 207, 69, 0)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "SGX/SGX",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "SGD/SGD",
                    class2 = arrayOf(15, 24, 48, 88, 119, 149, 177, 200),
                    class3 = arrayOf(0, 0, 200, 400, 600, 800, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "SGH/SGH",
                    class2 = arrayOf(25, 35, 59, 98, 134, 162, 192, 200),
                    class3 = arrayOf(0, 0, 200, 400, 600, 800, 1000, 1000)
                )
            )

            // This reserved row has its own table. The other reserved pressure rows reuse the
            // default one.
            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(5, 10, 15, 20, 25, 30, 35, 45),
                    class3 = arrayOf(0, 125, 250, 375, 500, 625, 750, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure", class1 = "保留/Reverse",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Pressure",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(15, 30, 50, 86, 100, 132, 168, 200),
                    class3 = arrayOf(0, 100, 200, 400, 500, 700, 1000, 1000)
                )
            )

            add(
                CurveType(
                    class0 = "Level",
                    class1 = "不使用/Not Used",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )

            add(
                CurveType(
                    class0 = "Level",
                    class1 = "自定义电阻曲线/Custom Res Curve", class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "SGD/SGD",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )



            add(
                CurveType(
                    class0 = "Level",
                    class1 = "SGH/SGH",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )



            // The first and last class2 points match the ohm range in the label (4 and 126). Every
            // Level row shares the same class3 scale, 0 to 100.
            add(
                CurveType(
                    class0 = "Level",
                    class1 = "4-126Ω/4-126Ω",
                    class2 = arrayOf(4, 16, 28, 53, 65, 77, 102, 126),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "0-130Ω/0-130Ω",
                    class2 = arrayOf(0, 13, 26, 52, 65, 78, 104, 130),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )



            add(
                CurveType(
                    class0 = "Level",
                    class1 = "0-190Ω/0-190Ω",
                    class2 = arrayOf(0, 19, 38, 76, 95, 114, 152, 190),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "10-180Ω/10-180Ω",
                    class2 = arrayOf(10, 27, 44, 78, 95, 112, 146, 180),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )

            add(
                CurveType(
                    class0 = "Level",
                    class1 = "10-120Ω/10-120Ω",
                    class2 = arrayOf(10, 21, 32, 54, 65, 76, 98, 120),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )


            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )

            add(
                CurveType(
                    class0 = "Level",
                    class1 = "保留/Reverse",
                    class2 = arrayOf(0, 20, 40, 80, 100, 120, 160, 200),
                    class3 = arrayOf(0, 10, 20, 40, 50, 60, 80, 100)
                )
            )

        }

        // groupBy keeps the groups in first-seen order (Temperature, Pressure, Level) and keeps
        // each curve's position within its list.
        return curveType.groupBy { it.class0 }
    }


    /**
     * Assigns every event, live-data item and config item an integer key from one running counter,
     * and returns them wrapped in Rt.
     */
    private fun makeRt(): Rt {

        // Keys are handed out in one running sequence over events, live data and config items.
        var key = 0

        // The selector key++ gives each element the next integer. Because no two elements share a
        // key, associateBy drops none of them. copy writes that same key into the item, so the map
        // key and item.itemKey always agree. For example, 3 events take keys 0, 1 and 2.
        val event = pref.events
            .associateBy { key++ }
            .mapValues { it.value.copy(itemKey = it.key) }


        // Continues the counter from where events stopped. With 3 events, live data starts at key
        // 3.
        val live = pref.liveData.associateBy { key++ }
            .mapValues { it.value.copy(itemKey = it.key) }


        // mapValues visits the config groups in the map's iteration order, so numbering continues
        // across groups in that order. For example, with 3 events and 4 live items, the first
        // config group starts at 7.
        val config = pref.config
            .mapValues { entry ->
                entry.value.associateBy { key++ }
                    .mapValues { subEntry ->
                        val item = subEntry.value
                        // The key is recorded here, while the item is being numbered, so
                        // engineItemKey points into rt.config.
                        if (item.offset == 1100) {
                            engineItemKey = subEntry.key
                        }
                        subEntry.value.copy(
                            itemKey = subEntry.key
                        )
                    }
            }


        // Rt takes live data first and events second. Each map is copied into a mutable map, and
        // config keeps its outer map read-only while the inner maps are mutable.
        return Rt(live.toMutableMap(), event.toMutableMap(), config.mapValues { it.value.toMutableMap() })

    }


    /**
     * Returns the held instance itself. Only saveSystemProps persists a replacement.
     */
    fun takeSystemProps(): SystemProps {
        return systemProps
    }

    /**
     * slaveId is not refreshed here; it follows systemProps only during init. Json.encodeToString
     * reports failures as a serialization exception rather than IOException.
     */
    @Throws(IOException::class)
    fun saveSystemProps(systemProps: SystemProps) {
        // The field is updated before the write, so readers see the new props even while the write
        // is still pending.
        AppManager.systemProps = systemProps
        // edit without an argument applies the change asynchronously, so the method returns before
        // the value reaches disk.
        sp.edit {
            putString(PREF_SYSTEM_PROPS, Json.encodeToString(systemProps))
        }

    }

    /**
     * Persists the flag asynchronously and then updates the in-memory field that init restores on
     * the next start.
     */
    fun saveConfigSwitch(configSwitch: Boolean) {
        sp.edit {
            putBoolean(IS_SWITCH_CONFIG, configSwitch)

        }
        AppManager.configSwitch = configSwitch

    }

    /**
     * Passing true to edit commits synchronously, so the choice is on disk before the method
     * returns. pref is not reloaded here, so the other protocol asset is used only after the next
     * init.
     */
    fun saveLanguage(result: Int) {
        language = result
        sp.edit(true) {
            putInt(LOCAL_LANGUAGE, result)

        }
    }




}
