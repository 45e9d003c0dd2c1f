/*
 * Adapter showing a flat list of strings, one TableItemHolder per entry. TableRowAdapter builds
 * one of these for each row's horizontal cell list, so the item count equals that row's cell
 * count.
 */
package com.garlador.acc.ui.history

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TableAdapter(private val values: List<String>) : RecyclerView.Adapter<TableItemHolder>() {
    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: TableItemHolder, postion: Int) {
        holder.bindTo(values[postion])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableItemHolder {
        return TableItemHolder(parent)
    }

}
