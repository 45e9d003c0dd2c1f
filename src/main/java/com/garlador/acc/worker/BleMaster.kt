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
    private val lock = Any()
    private var room: WaitRoom? = null
    private var received = ByteArray(0)

    @Synchronized
    fun sendSync(bytes: ByteArray): ByteArray? {
        val device = BleManager.getInstance().getAllConnectedDevice().firstOrNull() ?: return null
        val waitRoom = WaitRoom(TIMEOUT)
        synchronized(lock) {
            received = ByteArray(0)
            room = waitRoom
        }
        BleManager.getInstance().write(device, SERVICE, CHARACTERISTIC, bytes, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {}

            override fun onWriteFailure(exception: BleException?) {}
        })
        val response = waitRoom.response
        synchronized(lock) { room = null }
        return response?.takeIf { ByteHelper.checkCRC(it) }
    }

    fun onBytesReceived(bytes: ByteArray) {
        synchronized(lock) {
            val waitRoom = room ?: return
            received += bytes
            // 03 replies carry a byte count; 05 and 06 replies echo the 8-byte request.
            val size = when {
                received.size < 3 -> return
                received[1].toInt() == 3 -> 5 + (received[2].toInt() and 0xFF)
                received[1].toInt() == 5 || received[1].toInt() == 6 -> 8
                else -> return
            }
            if (received.size >= size) {
                room = null
                waitRoom.putResponse(received.copyOf(size))
            }
        }
    }

    companion object {
        private const val TIMEOUT = 1000L
        private const val SERVICE = "55535343-fe7d-4ae5-8fa9-9fafd205e455"
        private const val CHARACTERISTIC = "49535343-1e4d-4bd9-ba61-23c647249616"
    }
}
