/*
 * Lays out a table whose rows each scroll sideways, and keeps the header list and every row list
 * at the same column. The header list is registered at construction and each row list on every
 * bind. Scrolling one registered list repositions all the others and records where they were put,
 * so rows bound later start aligned.
 */
package com.garlador.hmu.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TableRowAdapter(headerRecyclerView: RecyclerView) :
    RecyclerView.Adapter<TableRowHolder>() {
    /**
     * These hold the pixel right edge of the first laid-out cell and its position from the last
     * sync; both stay -1 until a sync happens.
     */
    private var firstOffset: Int = -1
    private var firstPosition: Int = -1
    /**
     * Each pair is one row: the Int becomes the row's label and the strings become its cells.
     */
    private var data = listOf<Pair<Int, List<String>>>()
    private val observerList = hashSetOf<RecyclerView>()

    init {
        addRecyclerView(headerRecyclerView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataSet(data: List<Pair<Int, List<String>>>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableRowHolder {
        return TableRowHolder(parent)
    }

    override fun onBindViewHolder(holder: TableRowHolder, position: Int) {
        holder.tvHeaderRow.text = data[position].first.toString()
        holder.recyclerViewRow.apply {
            setHasFixedSize(true)
            // The layout manager must be set before addRecyclerView runs, because its alignment
            // step casts it.
            layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
            adapter = TableAdapter(data[position].second)
            addRecyclerView(this)
        }
    }

    // Keeps the horizontal scroll position of every registered list in sync
    private fun addRecyclerView(recyclerView: RecyclerView) {
        // A new list is aligned once a list has scrolled (position 0 included); a zero offset
        // leaves it at its start.
        if (firstPosition >= 0 && firstOffset > 0) {
            (recyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                firstPosition + 1,
                firstOffset
            )
        }
        // A finger down stops every list's scroll, so a running fling cannot keep dragging the
        // others; returning false lets the list still handle the touch.
        recyclerView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN ||
                event.action == MotionEvent.ACTION_POINTER_DOWN
            ) {
                observerList.forEach {
                    it.stopScroll()
                }
            }
            false
        }
        // A rebound row keeps one listener.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                (rv.layoutManager as LinearLayoutManager?)?.also {
                    // Example: position 3 is first visible and the first child's right edge is at
                    // 40px, so each other list puts position 4 at 40px from its start and the
                    // partly shown cell is cut the same way.
                    val childAt = it.getChildAt(0)
                    if (childAt != null) {
                        val decoratedRight = it.getDecoratedRight(childAt)
                        val firstVisiblePosition = it.findFirstVisibleItemPosition()

                        observerList
                            .mapNotNull { item -> if (item != rv) item.layoutManager as LinearLayoutManager? else null }
                            .forEach { manager ->
                                firstOffset = decoratedRight
                                firstPosition = firstVisiblePosition
                                manager.scrollToPositionWithOffset(firstPosition + 1, firstOffset)
                            }
                    }
                }
            }
        })
        observerList.add(recyclerView)
    }
}
