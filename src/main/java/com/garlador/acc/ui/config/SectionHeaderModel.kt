/*
 * Epoxy model for a collapsible section header that forwards clicks anywhere on the row to a
 * listener supplied by the caller.
 */
package com.garlador.acc.ui.config

import android.view.View
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R

abstract class SectionHeaderModel : EpoxyModelWithHolder<SectionHeaderHolder>() {
    override fun getDefaultLayout(): Int {
        return R.layout.item_config_section_header
    }

    /**
     * Both lateinit fields must be set before bind, or bind throws.
     */
    lateinit var title: String
    lateinit var listener: () -> Unit
    var expanded: Boolean = true
    var showExpand = true

    override fun bind(holder: SectionHeaderHolder) {
        holder.view.setOnClickListener { listener() }
        holder.headerTextView.text = title
        holder.ivExpand.visibility = if (showExpand) View.VISIBLE else View.GONE
        // The arrow rotates to -90 degrees when expanded and to 90 degrees when collapsed.
        holder.ivExpand.rotation = if (expanded) -90f else 90f
    }
}
