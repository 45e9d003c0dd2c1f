/*
 * Adapter showing column header strings, one TableHeaderItemHolder cell each, in the same
 * item_table layout as data cells; its list is fixed at construction with no method to replace it.
 */
package com.garlador.acc.ui.history

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TableHeaderAdapter(private val headers: List<String>) : RecyclerView.Adapter<TableHeaderItemHolder>() {
    override fun getItemCount(): Int {
        return headers.size
    }

    override fun onBindViewHolder(holder: TableHeaderItemHolder, position: Int) {
        holder.bindTo(headers[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableHeaderItemHolder {
        return TableHeaderItemHolder(parent)
    }
}
