/*
 * Builds a table whose rows scroll horizontally in step. Each row's inner RecyclerView and the
 * header list joins one set. A scroll in any of them records its first visible item and that
 * item's right edge and applies them to all the others. A touch-down stops every list's fling. A
 * freshly bound row is moved to the last recorded spot before joining.
 */
package com.garlador.acc.ui.history

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TableRowAdapter(headerRecyclerView: RecyclerView) : RecyclerView.Adapter<TableRowHolder>() {

    /**
     * Each entry is one row: first is the number shown in the row header, second the cell texts
     * for that row's inner list.
     */
    private var data: List<Pair<Int, List<String>>> = emptyList()

    /**
     * Last synchronized spot: the right edge in pixels of the first visible item, and its adapter
     * position; both stay -1 until a scroll records them.
     */
    private var firstOffset = -1
    private var firstPosition = -1
    /**
     * Every RecyclerView kept in step; as a HashSet it holds a recycled holder's inner list once,
     * however often that row is rebound.
     */
    private val observerList = HashSet<RecyclerView>()

    init {
        addRecyclerView(headerRecyclerView)
    }

    fun updateDataSet(data: List<Pair<Int, List<String>>>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TableRowHolder, position: Int) {
        holder.tvHeaderRow.text = data[position].first.toString()
        holder.recyclerViewRow.let {
            it.setHasFixedSize(true)
            // Set before addRecyclerView, which needs the layout manager to restore the shared
            // spot; a fresh manager otherwise starts at item 0.
            it.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
            it.adapter = TableAdapter(data[position].second)
            addRecyclerView(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableRowHolder {
        return TableRowHolder(parent)
    }

    private fun addRecyclerView(recyclerView: RecyclerView) {
        // reset the scroll to the last position of the last synchronized childRecyclerView
        val lm = recyclerView.layoutManager as LinearLayoutManager?
        if (lm != null && firstPosition >= 0 && firstOffset > 0) {
            // Places the item after the first visible one at that item's right edge. For example,
            // if item 3 ended at x=40, item 4 starts at x=40.
            lm.scrollToPositionWithOffset(firstPosition + 1, firstOffset)
        }

        // When a childRecyclerView is touched, other childRecyclerViews need to stop scrolling
        recyclerView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN || motionEvent.action == MotionEvent.ACTION_POINTER_DOWN) {
                observerList.forEach {
                    it.stopScroll()
                }
            }
            // Returning false leaves the event to the RecyclerView, so the touched list still
            // scrolls itself.
            false
        }

        // when scrolling a childRecyclerView, other childRecyclerViews need to scroll the same offset;
        // a rebound row keeps one listener
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerViewInScroll: RecyclerView, dx: Int, dy: Int) {
                (recyclerViewInScroll.layoutManager as LinearLayoutManager?)?.let { curManager ->
                    curManager.getChildAt(0)?.let { curChildAtTop ->
                        val offset = curManager.getDecoratedRight(curChildAtTop)
                        val position = curManager.findFirstVisibleItemPosition()
                        // Gathers the managers of all other registered lists; the shared spot is
                        // only stored inside the loop, so it stays unchanged when no other list
                        // has a manager.
                        mutableListOf<LinearLayoutManager>().also { otherManagerList ->
                            observerList.forEach { otherRecyclerView ->
                                (if (otherRecyclerView == recyclerViewInScroll) null
                                else otherRecyclerView.layoutManager as LinearLayoutManager?)?.let { otherManager ->
                                    otherManagerList.add(otherManager)
                                }
                            }
                        }.forEach { otherManager ->
                            firstOffset = offset
                            firstPosition = position
                            otherManager.scrollToPositionWithOffset(firstPosition + 1, firstOffset)
                        }
                    }
                }
            }
        })
        observerList.add(recyclerView)

    }


}
