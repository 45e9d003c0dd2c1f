/*
 * Epoxy model that renders a warning group into the shared config group layout, as a header
 * followed by one bold black value row per item. Each bind rebuilds the container's children from
 * scratch.
 */
package com.garlador.acc.ui.config

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R
import com.garlador.acc.model.Item
import com.garlador.acc.ui.widget.HeaderTextView
import com.garlador.acc.ui.widget.ValueTextView

abstract class WarningGroupModel : EpoxyModelWithHolder<ConfigGroupHolder>() {
    override fun getDefaultLayout(): Int {
        return R.layout.item_config_group
    }

    lateinit var title: String
    lateinit var listOfCopy: List<Item>

    override fun bind(holder: ConfigGroupHolder) {
        with(holder) {
            // Recycled holders keep their earlier children, so clearing first prevents duplicate
            // rows.
            container.removeAllViews()

            val v = HeaderTextView(container.context)
            //use the single item's title when the list has exactly one item
            v.setValue(if (listOfCopy.size != 1) title else listOfCopy.first().title)
            container.addView(v)

            listOfCopy.forEach {
                val itemT = ValueTextView(container.context)
                itemT.setAction(false)
                val clr = ContextCompat.getColor(itemT.context, R.color.black)
                val spannedText = SpannableStringBuilder()
                spannedText.apply {
                    // The empty append leaves the length unchanged, so start marks where the value
                    // text begins.
                    spannedText.append("")
                    val start = length
                    val valueText = it.string()
                    append(valueText)
                    setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // This covers the same range as the bold span: with an empty builder and a
                    // four-character value, both spans cover 0 to 4.
                    setSpan(ForegroundColorSpan(clr), spannedText.length - valueText.length, spannedText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                itemT.setValue(spannedText)

                container.addView(itemT)
            }
        }
    }
}
