/*
 * Converts between dp/sp units and pixels with the context's display metrics; the Int-returning
 * helpers truncate toward zero, while dp2px keeps the fraction.
 */
package com.garlador.acc.ui.helper

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
/**
 * Unrounded pixels, for paint sizes and stroke widths.
 */
fun dp2px(value: Float, context: Context): Float = value * context.resources.displayMetrics.density
/**
 * Uses scaledDensity, which also carries the user's font scale, so 14sp at scaledDensity 2.5 gives
 * 35.
 */
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()
fun Context.sp(value: Float): Int = (value * resources.displayMetrics.scaledDensity).toInt()
fun Context.px2dip(px: Int): Float = px / resources.displayMetrics.density
fun Context.px2sp(px: Int): Float = px / resources.displayMetrics.scaledDensity
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
