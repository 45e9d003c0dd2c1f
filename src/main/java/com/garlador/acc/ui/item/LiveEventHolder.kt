/*
 * Looks up the three TextViews LiveEventModel writes into: the level label, the title and its
 * timestamp.
 */
package com.garlador.acc.ui.item

import android.widget.TextView
import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class LiveEventHolder: KotlinEpoxyHolder() {
    val tvLevel: TextView by bind(R.id.tv_event_level)
    val tvTitle: TextView by bind(R.id.tv_event_title)
    val tvTimestamp: TextView by bind(R.id.tv_event_time)
}
