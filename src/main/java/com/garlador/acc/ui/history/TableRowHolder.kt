/*
 * Holder for one table row, inflated from item_table_rows: a row-header text view plus a nested
 * horizontal RecyclerView whose manager and adapter TableRowAdapter sets on every bind.
 */
package com.garlador.acc.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlador.acc.R

class TableRowHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_table_rows, parent, false))
{
    val tvHeaderRow: TextView = itemView.findViewById<TextView>(R.id.tv_row_header)
    val recyclerViewRow: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view_row)
}
