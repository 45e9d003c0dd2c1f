/*
 * Epoxy model for one write item row. bind copies title and value into the holder's views,
 * disables undo while ifWriting is true, and sends undo clicks to listener. The generated
 * WriteItemModel_ is what writeItem builds.
 */
package com.garlador.acc.ui.ble

import android.text.SpannableStringBuilder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R

@EpoxyModelClass
abstract class WriteItemModel : EpoxyModelWithHolder<WriteItemHolder>() {
    @EpoxyAttribute lateinit var title: SpannableStringBuilder
    @EpoxyAttribute lateinit var value: SpannableStringBuilder
    @EpoxyAttribute var ifWriting = false
    @EpoxyAttribute lateinit var listener: () -> Unit

    override fun getDefaultLayout() = R.layout.view_value_to_modify

    override fun bind(holder: WriteItemHolder) = holder.run {
        tvTitle.text = title
        tvValue.text = value
        tvUndo.isEnabled = !ifWriting

        // Set on every bind, so a recycled row calls the current model's listener.
        tvUndo.setOnClickListener { listener() }
    }
}
