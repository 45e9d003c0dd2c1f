/*
 * Header row with a label and a switch. setValue sets the switch state and the label text, and
 * makes taps on the label call the listener.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlador.acc.R

class HeaderToggleView @JvmOverloads constructor(

    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var tvKey: TextView
    private var switchEnable: SwitchCompat


    init {
        inflate(context, R.layout.view_header_toggle, this)
        tvKey = findViewById(R.id.tv_key)
        switchEnable = findViewById(R.id.switch_enable)
    }

    /**
     * Only the label gets a click listener. The switch is set from enabled, but its own toggles
     * are not reported through this view.
     */
    fun setValue(enabled: Boolean,string:SpannableStringBuilder, listener: () -> Unit) {
        switchEnable.isChecked = enabled
        tvKey.text = string
        tvKey.setOnClickListener {
            listener.invoke()
        }
    }

}
