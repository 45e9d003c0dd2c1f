/*
 * Epoxy holder for a config section header that lazily binds the expand arrow and the header text
 * view.
 */
package com.garlador.acc.ui.config

import android.widget.ImageView
import android.widget.TextView
import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class SectionHeaderHolder : KotlinEpoxyHolder() {
    val ivExpand by bind<ImageView>(R.id.iv_expand)
    val headerTextView by bind<TextView>(R.id.tv_header)
}
