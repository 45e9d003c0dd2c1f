/*
 * Shows each string of a flat list as one cell of a table row. It creates one holder per cell and
 * binds the string found at that position.
 */
package com.garlador.hmu.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class TableAdapter(private val values: List<String>) :
    RecyclerView.Adapter<TableItemHolder>() {

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableItemHolder {
        return TableItemHolder(parent)
    }

    override fun onBindViewHolder(holder: TableItemHolder, position: Int) {
        holder.bindTo(values[position])
    }
}
