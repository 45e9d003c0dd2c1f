/*
 * Request-reply link over Bluetooth LE: sendSync posts a WaitRoom, writes the frame and takes what
 * onBytesReceived fed into that room, and a reply that fails the CRC is treated as none.
 */
package com.garlador.acc.worker

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.WaitRoom

/**
 * Writes one Modbus frame to the connected controller and waits for its reply, which may arrive
 * in several notifications. Null means no complete reply in time (or no link).
 */
class BleMaster {
    /**
     * Read by onBytesReceived, which may run on another thread than sendSync.
     */
    @Volatile
    private var room: WaitRoom? = null

    /**
     * One request at a time, so room belongs to the frame just written.
     */
    @Synchronized
    fun sendSync(bytes: ByteArray): ByteArray? {
        val device = BleManager.getInstance().getAllConnectedDevice().firstOrNull() ?: return null
        // Set before the write so a reply arriving at once still finds a room.
        val waitRoom = WaitRoom(TIMEOUT)
        room = waitRoom
        BleManager.getInstance().write(device, SERVICE, CHARACTERISTIC, bytes, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {}

            override fun onWriteFailure(exception: BleException?) {}
        })
        val response = waitRoom.response
        // Cleared so notifications after the wait go nowhere.
        room = null
        return response?.takeIf { ByteHelper.checkCRC(it) }
    }

    /** The wait room joins the notifications of one reply and wakes sendSync once its CRC checks. */
    fun onBytesReceived(bytes: ByteArray) {
        room?.putResponse(bytes)
    }

    companion object {
        private const val TIMEOUT = 1000L
        private const val SERVICE = "55535343-fe7d-4ae5-8fa9-9fafd205e455"
        private const val CHARACTERISTIC = "49535343-1e4d-4bd9-ba61-23c647249616"
    }
}
