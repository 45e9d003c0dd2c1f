/*
 * Feeds the table's header row by turning each header string into one cell that uses the same
 * layout as the body cells, with the item count following the list size.
 */
package com.garlador.hmu.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class TableHeaderAdapter(private val headers: List<String>) :
    RecyclerView.Adapter<TableHeaderItemHolder>() {

    override fun getItemCount(): Int {
        return headers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableHeaderItemHolder {
        return TableHeaderItemHolder(parent)
    }

    override fun onBindViewHolder(holder: TableHeaderItemHolder, position: Int) {
        holder.bindTo(headers[position])
    }
}
