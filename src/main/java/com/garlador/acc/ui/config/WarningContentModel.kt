/*
 * Epoxy model that shows one warning line by copying its title into the holder's text view.
 */
package com.garlador.acc.ui.config

import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R

abstract class WarningContentModel : EpoxyModelWithHolder<WarningContentHolder>() {
    override fun getDefaultLayout(): Int {
        return R.layout.item_warning_content_holder
    }

    /**
     * This must be set before bind, otherwise bind throws.
     */
    lateinit var title: String

    override fun bind(holder: WarningContentHolder) {
        with(holder) {
            container.text = title
        }
    }
}
