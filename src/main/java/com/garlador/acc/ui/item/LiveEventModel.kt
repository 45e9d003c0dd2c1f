/*
 * Shows one event row. bind copies the title into its TextView, formats the timestamp, and colours
 * the level view according to its level number.
 */
package com.garlador.acc.ui.item

import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R
import com.garlador.acc.ui.helper.formatTime

@EpoxyModelClass
abstract class LiveEventModel: EpoxyModelWithHolder<LiveEventHolder>() {
    @EpoxyAttribute
    lateinit var title: String

    @EpoxyAttribute
    var timestamp: Long? = null

    @EpoxyAttribute
    var level: Int = 0

    override fun getDefaultLayout(): Int = R.layout.item_live_event

    override fun bind(holder: LiveEventHolder) {
        holder.tvTitle.text = title
        // A null timestamp skips formatTime and sets null text, which leaves the field empty.
        holder.tvTimestamp.text = timestamp?.formatTime()
        holder.tvLevel.run {
            // Level 1 gives yellow_warning and 2 gives red_warning. Any other value, including the
            // default 0, gives blue. Only the text colour changes here.
            val color = when (level) {
                1 -> ContextCompat.getColor(holder.view.context, R.color.yellow_warning)
                2 -> ContextCompat.getColor(holder.view.context, R.color.red_warning)
                else -> ContextCompat.getColor(holder.view.context, R.color.blue)
            }
            setTextColor(color)
        }
    }
}
