/*
 * Epoxy holder exposing the single text view that shows warning content.
 */
package com.garlador.acc.ui.config

import android.widget.TextView
import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class WarningContentHolder : KotlinEpoxyHolder() {
    val container by bind<TextView>(R.id.tv_value)

}
