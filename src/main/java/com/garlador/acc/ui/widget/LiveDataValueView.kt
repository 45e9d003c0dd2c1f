/*
 * Compound row that inflates a layout into itself and lets callers set a value text plus an
 * optional action image and action text. A plain string is wrapped in a builder with one colour
 * span and passed to the spannable overload, so both overloads end by writing the value text view.
 * The action setters hide their view on null and show it otherwise.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garlador.acc.R

class LiveDataValueView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_item_data_value, this)
    }

    fun setValue(string: String) {
        val spannableStringBuilder = SpannableStringBuilder()
        val color = ContextCompat.getColor(context, R.color.text_normal)
        val colorSpan = ForegroundColorSpan(color)
        spannableStringBuilder.apply {
            val start = length
            append(string)
            // The builder is new, so start is 0 and the span covers exactly the appended string.
            setSpan(colorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        setValue(spannableStringBuilder)
    }

    fun setValue(string: SpannableStringBuilder) {
        findViewById<TextView>(R.id.tv_value).text = string
    }

    fun setImageRes(ivResId: Int?): Unit? =
        findViewById<ImageView>(R.id.iv_action).run {
            // A null id hides the image and leaves its previous drawable in place; the result is
            // null in that case and Unit otherwise.
            visibility = if (ivResId != null) VISIBLE else GONE
            ivResId?.let { setImageResource(it) }
        }

    fun setTextAction(tvResId: Int?): Unit? =
        findViewById<TextView>(R.id.tv_action).run {
            visibility = if (tvResId != null) VISIBLE else GONE
            tvResId?.let { setText(it) }
        }
}
