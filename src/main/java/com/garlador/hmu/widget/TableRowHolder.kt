/*
 * Holds one table row: a text view for the row's label and a nested list for its cells, both
 * exposed so the row adapter can fill them.
 */
package com.garlador.hmu.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlador.acc.R

class TableRowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_table_rows,
        parent,
        false
    )
) {
    val tvHeaderRow: TextView = itemView.findViewById(R.id.tv_row_header)
    val recyclerViewRow: RecyclerView = itemView.findViewById(R.id.recycler_view_row)
}
