/*
 * Models one register-backed setting or reading and turns its raw value into display text. setX
 * decodes register bytes into the raw value x, and tempX holds a second raw value that the temp
 * flag selects. y applies the k and b scaling to whichever value is selected. string, formatString
 * and formatUnit build the display text. They check fixed offsets and sentinel raw values first,
 * then fall back to option titles or the formatted y value.
 */
package com.garlador.acc.model

import android.text.SpannableStringBuilder
import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.format
import com.garlador.acc.ui.helper.orElse
import java.text.DecimalFormat
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// The display code below calls orElse(text) in call form; the helper in ui.helper is an extension.
private fun orElse(value: String?): String = value.orElse()

@Serializable
data class Item(
    @Transient
    val itemKey: Int = -1,
    val class0: String? = null,
    val class1: String? = null,
    val class2: String? = null,
    var title: String,  // title of the control
    var unit: String,  // display unit
    val range: Int,
    val offset: Int,  // offset of the data
    val dataType: DataType,  // data type
    val byteAt: Int? = null,  // index of byte
    val bitAt: Int? = null,  // index of bit; for U8/S8, 0 selects the first byte
    val bitLength: Int? = null,  // length of bit
    // raw value, set from the register bytes by setX(ByteArray)
    var x: Long? = null,
    @Transient
    var tempX: Long? = null,
    val k: Float? = null,  // scale factor in y = k * x + b, where x is the raw value
    val b: Float? = null,
    val max: Long? = null,
    val min: Long? = null,
    val step: Long? = null,
    val uiBlockType: UiBlockType,
    var options: Map<Long, Option>? = null, // display options keyed by raw value
    var unSelect: Boolean = false,
    var isShow: Int = 1,
    var extendCustom: String? = null,
    var jzx: Long? = null,  // calibration target, raw value
    val jzk: Float? = null,  // calibration scale factor
    val jzoffset: Int = 0,  // calibration register
) {
    // The result is true only when the selected raw value is exactly 1, so null, 0 and any other
    // value all give false.
    fun bool(temp: Boolean = false): Boolean {
        if (temp && tempX == 1L)
            return true
        if (!temp && x == 1L)
            return true
        return false
    }

    // The byte count must match the type: 2 bytes for BIT, 8-bit and 16-bit types, and 4 bytes for
    // 32-bit types. Any mismatch or unknown type clears x to null.
    fun setX(bytes: ByteArray) {
        // BIT requires both bitAt and bitLength to be non-null, but only bitAt picks the bit that
        // maps to 1 or 0.
        x = if (dataType == DataType.BIT && bytes.size == 2) {
            if (bitAt != null && bitLength != null) {
                if (ByteHelper.bitAt(bytes, bitAt)) 1L else 0L
            } else {
                null
            }
        } else if (dataType == DataType.U8 && bytes.size == 2) {
            // Any bitAt other than 0, including 1 or 7, uses the B variant of the helper.
            if (bitAt != null) {
                (if (bitAt == 0) ByteHelper.UINT8_A_AB(bytes) else ByteHelper.UINT8_B_AB(bytes)).toLong()
            } else {
                null
            }
        } else if (dataType == DataType.S8 && bytes.size == 2) {
            if (bitAt != null) {
                (if (bitAt == 0) ByteHelper.INT8_A_AB(bytes) else ByteHelper.INT8_B_AB(bytes)).toLong()
            } else {
                null
            }
        } else if (dataType == DataType.U16 && bytes.size == 2) {
            ByteHelper.UINT16_AB(bytes).toLong()
        } else if (dataType == DataType.S16 && bytes.size == 2) {
            ByteHelper.INT16_AB(bytes).toLong()
        } else if (dataType == DataType.U32 && bytes.size == 4) {
            // The 32-bit readers take the 4 bytes in CDAB order, which pairs with
            // numberOfRegisters reporting two registers for these types.
            ByteHelper.UINT32_CDAB(bytes).toLong()
        } else if (dataType == DataType.S32 && bytes.size == 4) {
            ByteHelper.INT32_CDAB(bytes)
        } else {
            null
        }
    }

    // The value is scaled only when k or b is set to a value other than its default. Example:
    // k=0.1, b=-40, raw 650 gives 0.1*650-40 = 25.0 as a Float. With neither set, the raw Long is
    // returned unchanged.
    fun y(temp: Boolean = false): Number? {
        val x = if (temp) tempX else x
        x?.let {
            return if (k ?: 1.0f != 1.0f || b ?: 0.0f != 0.0f) {
                (k ?: 1.0f) * it + (b ?: 0.0f)
            } else {
                it
            }
        }
        return null
    }

    //返回显示值
    fun string(temp: Boolean = false): String {
        // Order matters here: the offset and sentinel checks run before the option lookup. The
        // sentinel checks read x even when temp is true, so tempX never triggers them.
        if (offset == 1209) {
            if (!temp) return "****"
        }
        if ((offset in 52..54) && x == 32767L) {
            return "+++"
        }
        if ((offset in 52..54) && x == 32766L) {
            return "###"
        }
        if ((offset in 190..194) && x == 32767L) {
            return "+++"
        }
        if ((offset in 190..194) && x == 32766L) {
            return "###"
        }
        if (offset == 190 && x == 32766L) {
            return "###"
        }
        if ((offset in listOf(58, 60, 62, 64, 66)) && x == 32767L) {
            return "+++"
        }
        if (offset == 50 && x == 32766L) {
            return "###"
        }
        if ((offset in 77..93) && x == 32766L) {
            return "###"
        }
        if ((offset == 86) && x == 2147483646L) {
            return "###"
        }
        // These offsets show a name from AppManager.liveWord instead of a number.
        if (offset == 1335 || offset == 1385 || offset == 1435 || offset == 1485 || offset == 1535) {
            return keepWord(offset)
        }
        if (offset == 1705 || offset == 1720 || offset == 1735 || offset == 1750 || offset == 1765) {
            return keepOutPutWord(offset)
        }
        // These offsets treat the raw value as a bit set of options.
        if (offset == 1920 || offset == 1925 || offset == 1930 || offset == 1935 || offset == 1940 || offset == 1945) {
            return stringMoreSelect(temp)
        }

        // Without options, this shows the formatted y value. With options, it shows the title
        // stored under the raw value. If the value is null or has no matching key, the result goes
        // through orElse.
        return orElse(
            options.let {
                if (it.isNullOrEmpty()) {
                    y(temp)?.format()
                } else {
                    if (temp) {
                        tempX
                    } else {
                        x
                    }?.let { state -> it[state]?.title }
                }
            },
        )
    }

    //处理多选
    private fun stringMoreSelect(temp: Boolean = false): String {
        // Each option key is a bit index. Example: keys 0 and 2 with raw 5 (binary 101) select
        // both options. The titles are joined in the map's iteration order, each followed by a
        // comma.
        if (options == null || options?.isEmpty() == true) {
            return "- -"
        }
        // A null raw value counts as 0, so no option is selected and the result is empty.
        val result = (if (temp) tempX else x) ?: 0L
        val string = SpannableStringBuilder()
        val optionMap = options?.map { it.key to it.value }
        val selectItems = BooleanArray(optionMap!!.size) // 存放被选中的
        val lists = arrayOfNulls<String>(optionMap.size)
        val values = optionMap.map { it.first }.toTypedArray()
        for (i in lists.indices) {
            lists[i] = optionMap[i].second.title
            // each option key is a bit index into the raw value
            selectItems[i] = (result.toInt() shr values[i].toInt()) % 2 == 1
            if (selectItems[i]) {
                string.append("${lists[i]},")
            }
        }
        return string.toString()
    }

    // A missing key or a non-String value gives an empty string. Offset 1535, like any offset not
    // listed, reads Sensor5.
    private fun keepWord(offset: Int): String {
        return when (offset) {
            1335 -> AppManager.liveWord["Sensor1"] as? String ?: ""
            1385 -> AppManager.liveWord["Sensor2"] as? String ?: ""
            1435 -> AppManager.liveWord["Sensor3"] as? String ?: ""
            1485 -> AppManager.liveWord["Sensor4"] as? String ?: ""
            else -> AppManager.liveWord["Sensor5"] as? String ?: ""
        }
    }

    // This follows the same lookup rules as keepWord, using Input keys. Offset 1765 reads Input5
    // through the else branch.
    private fun keepOutPutWord(offset: Int): String {
        return when (offset) {
            1705 -> AppManager.liveWord["Input1"] as? String ?: ""
            1720 -> AppManager.liveWord["Input2"] as? String ?: ""
            1735 -> AppManager.liveWord["Input3"] as? String ?: ""
            1750 -> AppManager.liveWord["Input4"] as? String ?: ""
            else -> AppManager.liveWord["Input5"] as? String ?: ""
        }
    }

    //返回显示值 带单位
    fun formatString(canShow: Boolean, value: Int, temp: Boolean = false): String {
        // canShow and value are only read for offset 192. Each sentinel check uses return to leave
        // the whole function, not just the when branch.
        return when (offset) {
            190, 194 -> {
                if (x == 32767L) {
                    return "++++\u2103,++++\u2109"
                }
                if (x == 32766L) {
                    return "####\u2103,####\u2109"
                }
                // The Fahrenheit part truncates y to an Int first. Example: y=25.9 becomes 25, and
                // 32+25*1.8 gives 77.
                y(temp)?.let {
                    StringBuilder()
                        .append(orElse(it.format()))
                        .append(" \u2103 ")
                        .append(
                            DecimalFormat("###").format(32 + ((y(temp))?.toInt() ?: 0) * 1.8),
                        )
                        .append('\u2109').toString()
                } ?: "0\u2103 0\u2109"
            }
            191, 193 -> {
                if (x == 32767L) {
                    return "++++kPa,++++bar,++++psi"
                }
                if (x == 32766L) {
                    return "####kPa,####bar,####psi"
                }
                // Example: y=250 shows 250 kPa, then 250*0.01 = 2.5 bar and 250*0.145 = 36.25 psi.
                // A null y uses 0 for both conversions.
                StringBuilder().append(orElse(y(temp)?.format())).append(" kPa ")
                    .append(
                        DecimalFormat("#.##")
                            .format(((y(temp))?.toInt() ?: 0) * 0.01),
                    )
                    .append("bar ")
                    .append(
                        DecimalFormat("#.##")
                            .format(((y(temp))?.toInt() ?: 0) * 0.145),
                    )
                    .append("psi").toString()
            }
            192 -> {
                if (x == 32767L) {
                    return if (canShow) "++++% ++++L" else "++++%"
                }
                if (x == 32766L) {
                    return if (canShow) "####% ####L" else "####%"
                }
                // The litre figure is the percentage of value. Example: y=40 and value=60 give
                // 40*60*0.01 = 24, which is shown as 24L.
                if (canShow) {
                    StringBuilder().append(orElse(y(temp)?.format())).append(" % ")
                        .append(
                            DecimalFormat("0")
                                .format(
                                    ((y(temp))?.toInt() ?: 0) * value * 0.01,
                                ),
                        ).append('L').toString()
                } else {
                    StringBuilder().append(orElse(y(temp)?.format())).append(" %").toString()
                }
            }
            else -> {
                // Other offsets use the same option or y fallback as string(), but without its
                // offset special cases.
                orElse(options.let {
                    if (it.isNullOrEmpty()) {
                        y(temp)?.format()
                    } else {
                        if (temp) {
                            this.tempX
                        } else {
                            x
                        }?.let { state -> it[state]?.title }
                    }
                })
            }
        }
    }

    // This is the register count read for the item: two for 32-bit types and one otherwise.
    fun numberOfRegisters(): Int {
        return if (dataType == DataType.S32 || dataType == DataType.U32) 2 else 1
    }

    // A null x counts as 0. Example: x=120 gives 1200, while any x at or above 32767 returns 32767
    // unscaled.
    fun livedataFormat(): Number {
        if ((x ?: 0L) >= 32767L) {
            return 32767L
        }
        return (x ?: 0L) * 10
    }

    //返回显示值 带单位  纯文字
    fun formatUnit(temp: Boolean = false): String {
        // The offset is ignored here, so every item is shown as a Celsius and Fahrenheit pair. The
        // sentinel checks read x even when temp is true.
        if (x == 32767L) {
            return "++++\u2103,++++\u2109"
        }
        if (x == 32766L) {
            return "####\u2103,####\u2109"
        }
        y(temp)?.let {
            return StringBuilder()
                .append(orElse(y(temp)?.format()))
                .append(" \u2103 ")
                .append(
                    DecimalFormat("###").format(
                        32 + ((y(temp))?.toInt()
                            ?: 0) * 1.8,
                    ),
                )
                .append('\u2109').toString()
        }
        return "0\u2103 0\u2109"
    }
}
