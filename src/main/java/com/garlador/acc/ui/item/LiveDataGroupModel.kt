/*
 * Renders a titled group of Item readings into a LinearLayout. bind clears the container, adds a
 * HeaderTextView with the title, then adds one LiveDataValueView per item. The item's offset picks
 * each row's text, and a few offsets also get an on/off image from bool(). title and listOfCopy
 * are lateinit and must be set before bind. canShow and expandValue reach only formatString.
 */
package com.garlador.acc.ui.item

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R
import com.garlador.acc.model.Item
import com.garlador.acc.ui.widget.HeaderTextView
import com.garlador.acc.ui.widget.LiveDataValueView

@EpoxyModelClass
abstract class LiveDataGroupModel(): EpoxyModelWithHolder<LiveDataGroupHolder>() {
    lateinit var title: String
    lateinit var listOfCopy: List<Item>


    // for offset 190-194
    @EpoxyAttribute
    var canShow: Boolean = false
    @EpoxyAttribute
    var expandValue: Int = 0

    override fun getDefaultLayout(): Int = R.layout.item_live_data_group

    override fun bind(holder: LiveDataGroupHolder) {
        holder.container.run {
            // Clearing first matters because a recycled holder still carries the rows from its
            // previous bind.
            removeAllViews()
            // An empty list leaves the container with no views, not even the header.
            if (listOfCopy.isEmpty()) return
            HeaderTextView(context).run {
                setValue(title)
                holder.container.addView(this)
            }

            listOfCopy.forEach { item ->
                LiveDataValueView(holder.container.context).run {
                    SpannableStringBuilder().run {
                        val color = item?.unSelect.run {
                            ContextCompat.getColor(
                                context,
                                R.color.text_normal
                            )
                        }
                        with(ForegroundColorSpan(color)) {
                            val startIndex = length
                            // Offsets 190 to 194 are tested first, then 58 to 66, so these rows
                            // never check unSelect; for example, offset 60 with a null
                            // extendCustom reads "title: ".
                            if (item.offset in listOf(190, 191, 192, 193, 194)) {
                                append(
                                    "${item.title}: ${item.formatString(canShow, expandValue)}"
                                )
                            } else if (item.offset in listOf(58, 60, 62, 64, 66)) {
                                append(
                                    "${item.title}: ${item.extendCustom ?: ""}"
                                )
                            } else {
                                // unSelect must be non-null here or !! throws; a true value prints
                                // the placeholder instead of a reading.
                                if (item?.unSelect!!) {
                                    append("${item.title}: - -")
                                } else if (item.offset in listOf(80, 81, 82, 84)) {
                                    append("${item.title}: ${item.formatUnit()}")
                                } else {
                                    append("${item.title}: ${item.string() + item.unit}")
                                }
                            }
                            // The span runs from the row's start to the end of the appended text,
                            // so the whole line takes text_normal.
                            setSpan(
                                this, startIndex, length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        setValue(this)
                    }
                    // For offset 35, a null or non-zero bitAt gets switch images and a bitAt of 0
                    // gets emergency-stop images, so exactly one branch applies.
                    if (item?.offset == 35 && (item?.bitAt == null || item?.bitAt !=0))
                        setImageRes(if (item.bool()) R.drawable.switch_on else R.drawable.switch_off)
                    if (item?.offset == 35 && (item?.bitAt!=null && item.bitAt == 0))
                        setImageRes(if (item.bool()) R.drawable.emergency_stop_open else R.drawable.emergenct_stop_close)

                    if (item?.offset == 37) {
                        setImageRes(if (item.bool()) R.drawable.led_round_on else R.drawable.led_round_off)
                    }
                    holder.container.addView(this)
                }
            }
        }
    }
}
