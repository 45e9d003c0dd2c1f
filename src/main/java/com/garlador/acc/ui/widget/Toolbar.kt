/*
 * Custom toolbar view that inflates layout_toolbar into itself and exposes the inflated views
 * through vb.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.LayoutToolbarBinding

class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * vb binds to this view's children, so it relies on the layout inflated in init.
     */
    val vb by viewBinding(LayoutToolbarBinding::bind)

    init {
        inflate(context, R.layout.layout_toolbar, this)
    }

}
