/*
 * Holds one body cell of a table row. The text view is found once when the holder is created, so
 * each rebind from the adapter only swaps the shown string.
 */
package com.garlador.hmu.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlador.acc.R

class TableItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_table,
        parent,
        false
    )
) {
    private val tvTableItem: TextView = itemView.findViewById(R.id.tv_table_item)

    fun bindTo(string: String) {
        tvTableItem.text = string
    }
}
