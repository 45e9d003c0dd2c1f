/*
 * Renders each WarningBean as a card: a header line followed by one bold black line per entry in
 * its value list, all placed in the row's container. Because holders are recycled, binding clears
 * the container and rebuilds every child, so the line count follows the current model.
 */
package adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlador.acc.R
import com.garlador.acc.model.WarningBean
import com.garlador.acc.ui.helper.BaseAdapter
import com.garlador.acc.ui.widget.HeaderTextView
import com.garlador.acc.ui.widget.ValueTextView

class WarningControlAdapter(context: Context) :
    BaseAdapter<WarningBean, WarningControlAdapter.ViewHolder>(context) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_config_group, parent,
                false
            )
        )
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int, model: WarningBean?) {
        if (holder == null || model == null) return
        val container = holder.container
        // Without this, views from the previously bound item would stay above the new ones.
        container.removeAllViews()
        val title = HeaderTextView(container.context)
        // A single warning is headed by its own class2, or by the app warning string when that is
        // null. Groups of any other size, including empty ones, use the bean's title.
        title.setValue(if (model.value.size == 1) (model.value.first().class2 ?: title.resources.getString(R.string.app_warinng)) else model.title)
        container.addView(title)

        for (item in model.value) {
            val value = ValueTextView(container.context)
            value.setAction(false)
            val str = SpannableStringBuilder()
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(value.context, R.color.black))
            val start = str.length
            // Appending an empty string leaves start equal to curstart, so the bold and colour
            // spans cover exactly item.string().
            str.append("")
            val styleSpan = StyleSpan(Typeface.BOLD)
            val curstart = str.length
            str.append(item.string())
            // SPAN_INCLUSIVE_EXCLUSIVE extends a span to text inserted at its start but not at its
            // end.
            str.setSpan(styleSpan, curstart, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            str.setSpan(colorSpan, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            value.setValue(str)
            container.addView(value)
        }
    }


}
