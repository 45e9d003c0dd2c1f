/*
 * Composite row view that shows a colored value text, an optional action icon, and a chart button.
 * XML attributes set the starting text and icon visibility, and setValue, setAction and
 * setImageRes change them later. setItem looks up the previous item in AppManager.rt to pick a
 * list of ids, then tests the item's x and tempX against that list.
 */
package com.garlador.acc.ui.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garlador.acc.R
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item

class ValueTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_value_text, this)

        // Attributes are read after inflation so the child views already exist; the array is
        // recycled once both values are applied.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ValueTextView, defStyleAttr, 0)
        a.getString(R.styleable.ValueTextView_vtv_text)?.also {
            if (it.isNotEmpty()) {
                setValue(it)
            }
        }
        // The action icon is shown unless vtv_action is explicitly false.
        val action = a.getBoolean(R.styleable.ValueTextView_vtv_action, true)
        findViewById<View>(R.id.iv_action).visibility = if (action) View.VISIBLE else View.GONE
        a.recycle()
    }

    fun setAction(isVisible: Boolean) {
        findViewById<View>(R.id.iv_action).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setValue(content: String) {
        // The builder starts empty, so start is 0 and the text_normal color span covers all of
        // content.
        val string = SpannableStringBuilder()
        val color = ContextCompat.getColor(context, R.color.text_normal)
        val start = string.length
        string.append(content)
        string.setSpan(ForegroundColorSpan(color), start, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setValue(string)
    }

    fun setValue(string: SpannableStringBuilder) {
        findViewById<TextView>(R.id.tv_value).text = string
    }

    /**
     * Does nothing for a null item, or when the title is not the chart line type string; iv_chart
     * then keeps its earlier visibility and listener.
     */
    fun setItem(item: Item?, listener: (item: Item) -> Unit) {
        if (item == null) return
        // These default ids stay in use when there is no previous item, or when its tempX (else x,
        // else 0) is not 1, 2 or 3.
        var chartId = listOf(2L, 3L, 13L, 14L, 15L)
        if (item.title == resources.getString(R.string.app_chart_line_type)) {
            val beforeItem = AppManager.rt.findItemOrNull(item.itemKey - 1)
            if (beforeItem != null) {
                // tempX takes precedence over x, and in every branch an offset of 1450 on the
                // previous item drops ids 2 and 3.
                when (beforeItem.tempX ?: beforeItem.x ?: 0) {
                    1L -> {
                        chartId = if (beforeItem.offset == 1450) listOf(0L, 13L, 14L, 15L) else listOf(
                            0L,
                            2L,
                            3L,
                            13L,
                            14L,
                            15L
                        )
                    }
                    2L -> {
                        chartId = if (beforeItem.offset == 1450) listOf(0L, 11L, 12L, 13L, 14L) else listOf(
                            0L,
                            2L,
                            3L,
                            11L,
                            12L,
                            13L,
                            14L
                        )
                    }
                    3L -> {
                        chartId = if (beforeItem.offset == 1450) listOf(0L, 11L, 12L, 13L, 14L, 15L) else listOf(
                            0L,
                            2L,
                            3L,
                            11L,
                            12L,
                            13L,
                            14L,
                            15L
                        )
                    }

                }
            }

            val imageView = findViewById<ImageView>(R.id.iv_chart)
            // The button is shown when offset is 1501, when x is listed and tempX (0 if null) is
            // not, or when neither x nor tempX (1 if null) is listed. With the default list, x=2
            // and tempX=null shows it, while x=2 and tempX=3 hides it.
            val setBut =
                if (item.offset == 1501 || ((chartId.contains(item.x ?: 0) && !chartId.contains(item.tempX ?: 0))
                    || (!chartId.contains(item.x ?: 0) && !chartId.contains(item.tempX ?: 1)))
                ) true else false
            imageView.visibility = if (setBut) View.VISIBLE else View.GONE
            imageView.setOnClickListener { listener.invoke(item) }
        }
    }

    /**
     * Unlike setAction, this always makes iv_action visible before swapping its image.
     */
    fun setImageRes(ivResId: Int) {
        val imageView = findViewById<ImageView>(R.id.iv_action)
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(ivResId)
    }
}
