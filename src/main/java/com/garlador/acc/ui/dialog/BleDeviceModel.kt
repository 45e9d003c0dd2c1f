/*
 * Epoxy model for one device row. It fills name and address, sets the signal icon level from the
 * RSSI, and calls the listener when the connect text is tapped.
 */
package com.garlador.acc.ui.dialog

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.garlador.acc.R
import kotlin.math.abs

@EpoxyModelClass
abstract class BleDeviceModel : EpoxyModelWithHolder<BleDeviceHolder>() {
    @EpoxyAttribute
    var rssi = 0

    @EpoxyAttribute
    lateinit var address: String

    @EpoxyAttribute
    lateinit var name: String

    @EpoxyAttribute
    lateinit var listener: () -> Unit

    override fun getDefaultLayout(): Int = R.layout.item_ble_device

    /**
     * For example, an rssi of -65 sets image level 65.
     */
    override fun bind(holder: BleDeviceHolder) {
        // image level follows the RSSI magnitude
        holder.ivSignal.setImageLevel(abs(rssi))
        holder.tvName.text = name
        holder.tvAddress.text = address

        // Only the connect text handles taps, not the whole row.
        holder.tvConnect.setOnClickListener {
            listener()
        }
    }
}
