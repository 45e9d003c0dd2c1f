/*
 * Number, temperature, pressure and time formatting helpers for display, where null inputs fall
 * back to zero instead of failing.
 */
package com.garlador.acc.ui.helper

import android.content.Context
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

val format0 = DecimalFormat("#")
val format3 = DecimalFormat("#.###")

/**
 * Values of magnitude 10000 or more drop decimals, so 12345.678 gives "12346" and 3.14159 gives
 * "3.142"; number types other than these four return null.
 */
fun Number.format(): String? {
    return when (this) {
        is Int -> (if (abs(this) >= 10000) format0 else format3).format(this)
        is Long -> (if (abs(this) >= 10000) format0 else format3).format(this)
        is Float -> (if (abs(this) >= 10000) format0 else format3).format(this)
        is Double -> (if (abs(this) >= 10000) format0 else format3).format(this)
        else -> null
    }
}

fun String?.orElse(defaultValue: String = "- -"): String = this ?: defaultValue

val formatTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
fun Long.formatTime(): String = formatTime.format(Date(this))

/**
 * Integer division truncates, so 37 gives 333/5 = 66 + 32 = 98, and null gives 32.
 */
fun Int?.formatF(): Int = (this?.times(9) ?: 0) / 5 + 32

/**
 * Null is treated as 0, giving -160/9 = -17.
 */
fun Int?.formatC(): Int = ((this ?: 0) - 32) * 5 / 9

/**
 * Scales by 0.01, so 250 gives 2.5f.
 */
fun Int?.formatBar(): Float = ((this ?: 0) * 0.01).toFloat()

fun Float?.formatInt(): Int = this?.toInt() ?: 0

/**
 * Rounds, unlike the truncating dip helpers.
 */
fun Float.dp2px(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
