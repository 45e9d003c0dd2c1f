/*
 * Builds one Epoxy row that shows a group of config items inside the holder's vertical container.
 * Every bind rebuilds the container from scratch. The first item decides the header: a toggle row
 * if that item is a Toggle, otherwise a plain title. Logic diagrams are added next, then value
 * rows, each marking a pending change with " => " and the other value in the warning colour. Row
 * taps go to listener unless the item is unSelect, and a value view's own item callback goes to
 * chartItemClick.
 */
package com.garlador.acc.ui.config

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import com.garlador.acc.model.UiBlockType
import com.garlador.acc.ui.helper.dip
import com.garlador.acc.ui.widget.HeaderTextView
import com.garlador.acc.ui.widget.HeaderToggleView
import com.garlador.acc.ui.widget.ValueTextView

abstract class ConfigGroupModel : EpoxyModelWithHolder<ConfigGroupHolder>()  {

    /**
     * Compared with the group name for the current language, and used as the header text when the
     * group has more than one item and no toggle.
     */
    lateinit var title: String
    /**
     * Must be set before bind; an empty list makes bind leave the container with no views.
     */
    lateinit var listOfCopy: List<Item>
    /**
     * Called on a row or toggle tap, but only for items whose unSelect is false.
     */
    lateinit var listener: (Item) -> Unit
    /**
     * Passed to each multi-item ValueTextView through setItem; the single-item row passes null and
     * a no-op instead.
     */
    lateinit var chartItemClick: (Item) -> Unit

    override fun getDefaultLayout(): Int {
        return R.layout.item_config_group
    }

    /**
     * All four lateinit properties are read here, so binding before they are set throws.
     */
    override fun bind(holder: ConfigGroupHolder) {
        val linearLayout = holder.container
        // Epoxy reuses holders, so without this clear the views from an earlier bind would stay
        // and the rows would be duplicated.
        linearLayout.removeAllViews()

        if (listOfCopy.isEmpty()) {
            return
        }

        // Language 0 picks the first string and any other value picks the English one, so the
        // match only works for the group name in the active language.
        val customList = if (AppManager.language == 0) {
            listOf("模块信息")
        } else {
            listOf("Module Information")
        }
        val isCustomGroup = title in customList
        if (isCustomGroup) {
            // A matching group gets only an empty header view, and its items are never rendered.
            makeCustomGroup(linearLayout)
            return
        }

        // header
        val item = listOfCopy.first()
        val hasHeaderToggle = item.uiBlockType == UiBlockType.Toggle
        if (hasHeaderToggle) {
            val switchView = HeaderToggleView(linearLayout.context)
            val isOn = item.bool()
            val text = SpannableStringBuilder()
            // The label is grey when the item is unSelect or its bool() is false, and the selected
            // colour otherwise.
            var color = ContextCompat.getColor(switchView.context, if (item.unSelect || !item.bool()) R.color.text_disabled else R.color.text_selected)
            var span = ForegroundColorSpan(color)
            var start = text.length
            text.append("${item.title}: ${item.string()}")
            text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            color = ContextCompat.getColor(switchView.context, if (item.unSelect) R.color.text_disabled else R.color.red_warning)
            span = ForegroundColorSpan(color)
            start = text.length
            // The suffix is added only when x and tempX are both non-null and differ; otherwise
            // the span below covers an empty range.
            text.append(if (item.x != null && item.tempX != null && item.x != item.tempX) ( " => ${item.string(true)}" ) else "")
            text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            switchView.setValue(isOn, text) {
                if (!item.unSelect) {
                    listener(item)
                }
            }
            linearLayout.addView(switchView)
        } else {
            val headView = HeaderTextView(linearLayout.context)
            // With one item its own title is the header; with several, the group title is used.
            val titleHeader = if (listOfCopy.size == 1) listOfCopy.first().title else title
            headView.setValue(titleHeader)
            linearLayout.addView(headView)
        }
        // items at these offsets get the "and" logic diagram
        val logicAndList = listOf(1920, 1925, 1930, 1935, 1940, 1945)
        // This check and the or/and check below are independent, so a group with offsets from both
        // lists gets both diagrams, and-diagram first.
        val hasLogicAnd = listOfCopy.any { it.offset in logicAndList }
        if (hasLogicAnd) {
            val imageView = ImageView(linearLayout.context)
            imageView.setImageResource(R.drawable.logic_and)
            imageView.context.dip(6).run {
                imageView.setPadding(this, this, this, this)
            }
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageView.context.dip(56))
            imageView.layoutParams = layoutParams
            linearLayout.addView(imageView)
        }

        // items at these offsets get the "or/and" logic diagram
        val logicOrAndList = listOf(1950, 1956, 1962, 1968, 1974, 1980)

        val hasLogicOrAnd = listOfCopy.any { it.offset in logicOrAndList }
        if (hasLogicOrAnd) {
            val imageView = ImageView(linearLayout.context)
            imageView.setImageResource(R.drawable.logic_or_and)
            imageView.context.dip(6).run {
                imageView.setPadding(this, this, this, this)
            }
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageView.context.dip(56))
            imageView.layoutParams = layoutParams
            linearLayout.addView(imageView)
        }

        // A single item under a toggle header gets no value row here, and the size > 1 branch
        // skips it too, so that group shows only the toggle.
        if (listOfCopy.size == 1 && !hasHeaderToggle) {
            val valueView = ValueTextView(linearLayout.context)
            valueView.setItem(null) {}
            val text = SpannableStringBuilder()
            var color = ContextCompat.getColor(valueView.context, R.color.text_normal)
            var span = ForegroundColorSpan(color)
            var start = text.length
            // The label is in the normal colour and the value plus unit is bold. For example,
            // string() "5" with unit "s" gives "Value: 5s" with "5s" bold, or "Value: 5s => 8s"
            // when tempX differs.
            text.append(if (AppManager.language == 0) "当前值: " else "Value: ").apply {
                val styledSpan = StyleSpan(Typeface.BOLD)
                val startStyle = length
                append(item.string() + item.unit)
                setSpan(styledSpan, startStyle, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            color = ContextCompat.getColor(valueView.context, R.color.red_warning)
            span = ForegroundColorSpan(color)
            start = text.length
            if (item.x != null && item.tempX != null && item.x != item.tempX) {
                text.append(" => ").apply {
                    val styledSpan = StyleSpan(Typeface.BOLD)
                    val startStyle = length
                    append(item.string(true) + item.unit)
                    setSpan(styledSpan, startStyle, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            valueView.setValue(text)
            valueView.setOnClickListener {
                if (!item.unSelect) {
                    listener(item)
                }
            }
            linearLayout.addView(valueView)
        }

        // normal, last to bottom
        if (listOfCopy.size > 1) {
            // Under a toggle, the first item is already the header, so it is dropped. The
            // remaining items show only if bool() or bool(true) is true; for example, three items
            // with both false render the toggle row alone. Without a toggle, every item gets a
            // row, the first one included.
            val todoList = if (hasHeaderToggle) {
                if (item.bool() || item.bool(true)) {
                    listOfCopy.drop(1)
                } else {
                    listOf<Item>()
                }
            } else {
                listOfCopy
            }
            // This lambda parameter shadows the outer item, so the click and colour checks below
            // use each row's own item.
            todoList.forEach { item ->
                val valueView = ValueTextView(linearLayout.context)
                valueView.setItem(item) { chartItemClick(it) }
                val color = ContextCompat.getColor(valueView.context, if (item.unSelect) R.color.text_disabled else R.color.text_normal)
                val span = ForegroundColorSpan(color)
                val text = SpannableStringBuilder()
                val start = text.length
                text.append("${item.title}: ").apply {
                    val styledSpan = StyleSpan(Typeface.BOLD)
                    val startStyle = length
                    append(item.string() + item.unit)
                    setSpan(styledSpan, startStyle, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // The pending-value colour falls back to the disabled colour for unSelect items,
                // so a pending change never shows in the warning colour for them.
                val color1 = ContextCompat.getColor(valueView.context, if (item.unSelect) R.color.text_disabled else R.color.red_warning)
                val span1 = ForegroundColorSpan(color1)
                val start1 = text.length
                if (item.x != null && item.tempX != null && item.x != item.tempX) {
                    text.append(" => ").apply {
                        val styledSpan = StyleSpan(Typeface.BOLD)
                        val startStyle = length
                        append(item.string(true) + item.unit)
                        setSpan(styledSpan, startStyle, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                text.setSpan(span1, start1, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                valueView.setValue(text)
                valueView.setOnClickListener {
                    if (!item .unSelect) {
                        listener(item)
                    }
                }
                linearLayout.addView(valueView)
            }
        }
    }

    /**
     * Adds a HeaderTextView without calling setValue, so no title text is set on it here.
     */
    private fun makeCustomGroup(linearLayout: LinearLayout) {
        val headView = HeaderTextView(linearLayout.context)
        linearLayout.addView(headView)
    }
}
