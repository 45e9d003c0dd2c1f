/*
 * Epoxy holder that exposes the group's LinearLayout with id container, obtained through bind.
 */
package com.garlador.acc.ui.config

import android.widget.LinearLayout
import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class ConfigGroupHolder : KotlinEpoxyHolder() {
    val container by bind<LinearLayout>(R.id.container)
}
