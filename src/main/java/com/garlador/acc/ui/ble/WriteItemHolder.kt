/*
 * Holds the undo, title and value TextViews of one write item row, found by view id through bind.
 */
package com.garlador.acc.ui.ble

import android.widget.TextView

import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class WriteItemHolder : KotlinEpoxyHolder() {
    val tvUndo by bind<TextView>(R.id.tv_undo)
    val tvTitle by bind<TextView>(R.id.tv_title)
    val tvValue by bind<TextView>(R.id.tv_value)
}
