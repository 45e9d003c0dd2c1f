/*
 * Cell holder for TableAdapter that inflates item_table unattached to the parent, looks up
 * tv_table_item once at construction, and lets bindTo just swap its text.
 */
package com.garlador.acc.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlador.acc.R

class TableItemHolder (parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_table, parent, false))
{
    private val tvTableItem: TextView = itemView.findViewById<TextView>(R.id.tv_table_item)

    fun bindTo(string: String){
        tvTableItem.text = string
    }
}
