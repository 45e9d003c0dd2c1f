/*
 * RecyclerView adapter base: onCreateViewHolder and onBindViewHolder forward to the abstract
 * hooks, passing the element of mds at the bound position, while initMDatas swaps in new data and
 * redraws all rows.
 */
package com.garlador.acc.ui.helper

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over the list [mds]: subclasses create their holders in
 * onCreateChildViewHolder and bind one element of mds in onBindDataViewHolder.
 */
abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder>(protected val context: Context) :
    RecyclerView.Adapter<VH>() {

    /**
     * Public and mutable; editing it directly shows nothing until the adapter is notified.
     */
    val mds = arrayListOf<T>()

    /**
     * Replaces the shown elements with a copy of [list] (it may be mds itself) and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initMDatas(list: List<T>) {
        // Copying before clear matters when list is mds itself: otherwise clear would empty the
        // source and leave no rows.
        val copy = list.toList()
        mds.clear()
        mds.addAll(copy)
        notifyDataSetChanged()
    }

    abstract fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): VH

    abstract fun onBindDataViewHolder(holder: VH?, position: Int, model: T?)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        onCreateChildViewHolder(parent, viewType)

    /**
     * position stays below mds.size, the count getItemCount reports.
     */
    override fun onBindViewHolder(holder: VH, position: Int) =
        onBindDataViewHolder(holder, position, mds[position])

    override fun getItemCount(): Int = mds.size
}
