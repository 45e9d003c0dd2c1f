/*
 * Header cell holder that inflates item_table without attaching it to the parent, as RecyclerView
 * expects, and caches the text view so bindTo only sets text.
 */
package com.garlador.acc.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlador.acc.R

class TableHeaderItemHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_table, parent, false))
{
    private val tvTableItem: TextView = itemView.findViewById<TextView>(R.id.tv_table_item)

    fun bindTo(string: String){
        tvTableItem.text = string
    }
}
