/*
 * Holds the LinearLayout that LiveDataGroupModel fills with a header and value rows.
 */
package com.garlador.acc.ui.item

import android.widget.LinearLayout
import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class LiveDataGroupHolder: KotlinEpoxyHolder() {
    val container: LinearLayout by bind(R.id.container)
}
