/*
 * Binds each chart point (an Entry) to a PlusMinusView row and writes edits back into the shared
 * mds list. When a row reports a new x, completeMaxOrMin clamps it between the neighbouring points
 * so x values stay ordered, then the text and the point are updated. A y edit is copied straight
 * in. selectPos picks float handling (2 or 3) or whole-number handling for both the display and
 * the clamp.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.Entry
import com.garlador.acc.R
import com.garlador.acc.ui.helper.BaseAdapter
import com.garlador.acc.ui.widget.PlusMinusView

class ChartLineControlAdapter(
    context: Context, val manager: FragmentManager, var selectPos: Int, val temp: Boolean = false,
    val listener: () -> Unit
) :
    BaseAdapter<Entry, ChartLineControlAdapter.ViewHolder>(context) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineChartView: PlusMinusView = itemView.findViewById(R.id.minus_view_temp1)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_line_chart, parent,
                false
            )
        )
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int, model: Entry?) {
        if (holder == null || model == null) return
        holder.lineChartView.manager = manager
        // The callback passes a TextView only for x edits. A null txt means the y value changed,
        // and y is stored without clamping.
        holder.lineChartView.setInit(model, position, selectPos, temp) { pos: Int, value: Entry, txt: TextView? ->
            if (txt != null) {
                val f: Float = completeMaxOrMin(pos, value)
                if (selectPos == 2 || selectPos == 3) {
                    txt.setText("${f}")
                    mds[position].x = f
                } else {
                    // Only the shown text is truncated: a clamped 12.6 is displayed as "12" but
                    // stored as 12.6.
                    txt.setText("${f.toInt()}")
                    mds[position].x = f
                }
            } else {
                mds[pos].y = value.y
            }
            // Runs after every edit, x or y, so the owner can react to the changed mds.
            listener()
        }
    }


    /**
     * Keeps the x value of the point at [position] between its neighbours;
     * for selectPos 2 and 3 values are compared as floats, otherwise as integers.
     */
    private fun completeMaxOrMin(position: Int, bean: Entry): Float {
        val f: Float
        when (position) {
            0 -> {
                f = if (selectPos == 2 || selectPos == 3) {
                    if (bean.x <= 0) 0f else if (bean.x >= mds[position + 1].x) mds[position + 1].x else bean.x
                } else {
                    // Whole-number mode compares truncated values but returns untruncated ones.
                    // With a next x of 20, 19.8 truncates to 19 and is kept as 19.8, while 0.9
                    // truncates to 0 and becomes 0f.
                    if (bean.x.toInt() <= 0) 0f else if (bean.x.toInt() < mds[position + 1].x.toInt()) bean.x else mds[position + 1].x
                }
            }
            // The last point has only a lower bound, its left neighbour.
            mds.size - 1 -> {
                f = if (selectPos == 2 || selectPos == 3) {
                    if (bean.x <= mds[position - 1].x) mds[position - 1].x else bean.x
                } else {
                    if (bean.x.toInt() <= mds[position - 1].x.toInt()) mds[position - 1].x else bean.x
                }
            }
            else -> {
                f = if (selectPos == 2 || selectPos == 3) {
                    if (bean.x <= mds[position - 1].x) {
                        mds[position - 1].x
                    } else {
                        if (bean.x >= mds[position + 1].x) mds[position + 1].x else bean.x
                    }
                } else {
                    // With neighbours 10 and 20, an x of 25.7 truncates to 25, which is at least
                    // 20, so 20 is returned. An x of 10.4 truncates to 10 and returns 10.
                    if (bean.x.toInt() <= mds[position - 1].x.toInt()) {
                        mds[position - 1].x
                    } else {
                        if (bean.x.toInt() >= mds[position + 1].x.toInt()) mds[position + 1].x else bean.x
                    }
                }
            }
        }
        return f
    }
}
