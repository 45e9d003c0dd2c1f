/*
 * Holds one header cell: it inflates the shared table-cell layout without attaching it to the
 * parent, finds its text view once and sets the header text on each bind.
 */
package com.garlador.hmu.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlador.acc.R

class TableHeaderItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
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
