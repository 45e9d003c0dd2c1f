/*
 * Header label whose text and color come from the htv_text and htv_color XML attributes; setValue
 * can replace the text later with plain or styled text.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garlador.acc.R

class HeaderTextView @JvmOverloads constructor(

    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_header_text, this)

        // Attributes are read once here. An empty or missing htv_text leaves the layout's own
        // text, and a missing color falls back to R.color.blue.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderTextView, defStyleAttr, 0)

        typedArray.getString(R.styleable.HeaderTextView_htv_text)?.takeIf { it.isNotEmpty() }?.let {
            setValue(it)
        }

        val color = typedArray.getColor(R.styleable.HeaderTextView_htv_color, ContextCompat.getColor(context, R.color.blue))
        findViewById<TextView>(R.id.tv_key).setTextColor(color)

        // Recycled only after both attributes have been read.
        typedArray.recycle()

    }

    fun setValue(string: String) {
        findViewById<TextView>(R.id.tv_key).text = string
    }

    fun setValue(string: SpannableStringBuilder) {
        findViewById<TextView>(R.id.tv_key).text = string
    }

}
