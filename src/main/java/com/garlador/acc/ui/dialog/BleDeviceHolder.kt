/*
 * Holds the views of one device row: signal icon, name, address and the connect text that receives
 * taps.
 */
package com.garlador.acc.ui.dialog

import android.widget.ImageView
import android.widget.TextView
import com.garlador.acc.R
import com.garlador.acc.ui.widget.KotlinEpoxyHolder

class BleDeviceHolder : KotlinEpoxyHolder() {
    val ivSignal by bind<ImageView>(R.id.iv_signal)
    val tvName by bind<TextView>(R.id.tv_name)
    val tvAddress by bind<TextView>(R.id.tv_address)
    val tvConnect by bind<TextView>(R.id.tv_connect)
}
