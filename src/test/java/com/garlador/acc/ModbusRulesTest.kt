/*
 * Checks the Modbus byte helpers and the BLE worker's request and reply path against the
 * controller from AppHost. The pure helpers (CRC, word orders, bit tests, frame building) are
 * called directly. WaitRoom is fed a frame in pieces from a second thread. The other tests connect
 * a MainActivity, reach its bleWorker, and corrupt the controller's replies through
 * ConnectionTest.Tap or a delegating peripheral. Every activity made by connected() is kept in
 * started so that stopWorkers can shut its worker down after each test, and no polling worker
 * carries over into the next test.
 */
package com.garlador.acc

import android.bluetooth.BluetoothGattCharacteristic
import com.clj.fastble.StandInPeripheral
import com.garlador.acc.ConnectionTest.Companion.inRange
import com.garlador.acc.ConnectionTest.Companion.put
import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.ModbusRequest
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request05
import com.garlador.acc.ui.helper.Request06
import com.garlador.acc.ui.helper.WaitRoom
import com.garlador.acc.ui.helper.bytesOfRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** The byte rules, frames and reply handling that connecting and polling rest on. */
@RunWith(RobolectricTestRunner::class)
class ModbusRulesTest {
    private val started = mutableListOf<MainActivity>()

    private fun connected(): MainActivity =
        AppHost.start().get().also { started += it; assertTrue(AppHost.connect(it)) }

    @After
    fun stopWorkers() = started.forEach { it.viewModel.bleWorker.shutDown() }

    /**
     * Reads two hex digits per byte, so "C5CD" becomes 0xC5, 0xCD; an odd length leaves a last
     * one-digit chunk that is parsed as its own byte.
     */
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun crcAndByteOrders() {
        // A textbook frame: read 10 registers from 0 of slave 1.
        val frame = hex("01030000000AC5CD")
        // The CRC of the six bytes before it must equal the frame's last two bytes, in the order
        // they are sent.
        assertArrayEquals(hex("C5CD"), ByteHelper.calculateCRC(frame.copyOf(6)))
        assertTrue(ByteHelper.checkCRC(frame))
        // Changing only the count byte breaks the match, and a frame of nothing but two CRC bytes
        // is refused too.
        assertFalse(ByteHelper.checkCRC(hex("01030000000BC5CD")))
        assertFalse(ByteHelper.checkCRC(hex("C5CD")))

        // AB is big-endian, so FFFE is -2 signed and 65534 unsigned.
        assertEquals(-2, ByteHelper.INT16_AB(hex("FFFE")))
        assertEquals(0xFFFE, ByteHelper.UINT16_AB(hex("FFFE")))
        // CDAB: the low word comes first.
        assertEquals(0x00020001L, ByteHelper.UINT32_CDAB(hex("00010002")))
        // FFFE FFFF swapped is FFFFFFFE, which is 4294967294 unsigned and -2 signed; 1170 0001
        // becomes 0x00011170, which is 65536 + 4464 = 70000.
        assertEquals(0xFFFFFFFEL, ByteHelper.UINT32_CDAB(hex("FFFEFFFF")))
        assertEquals(-2L, ByteHelper.INT32_CDAB(hex("FFFEFFFF")))
        assertEquals(70000L, ByteHelper.INT32_CDAB(hex("11700001")))

        // The byte array is read as one big-endian number, so in 80 01 bit 0 comes from the 01 and
        // bit 15 from the top of the 80.
        val bits = hex("8001")
        assertEquals(listOf(0, 15), (0..15).filter { ByteHelper.bitAt(bits, it) })
        assertTrue(ByteHelper.bitAt(0x4000.toShort(), 14))
        assertFalse(ByteHelper.bitAt(0x4000.toShort(), 13))
    }

    @Test
    fun requestFrames() {
        // Each frame takes its slave from the first argument, as the 02 frame below shows.
        AppManager.slaveId = 1
        assertArrayEquals(hex("01030000000AC5CD"), bytesOfRequest(1, Request03(0, 10)))
        // 1200 is 04B0 and 30 is 001E; only the six bytes ahead of the CRC are compared.
        assertArrayEquals(hex("020304B0001E"), bytesOfRequest(2, Request03(1200, 30))!!.copyOf(6))
        // A coil write carries FF00 for on and 0000 for off.
        assertArrayEquals(hex("01050000FF008C3A"), bytesOfRequest(1, Request05(0, true)))
        assertArrayEquals(hex("010500000000CDCA"), bytesOfRequest(1, Request05(0, false)))
        assertArrayEquals(hex("010600010003980B"), bytesOfRequest(1, Request06(1, 3)))
        // A bare ModbusRequest is none of 03, 05 or 06, so no frame is built for it.
        assertNull(bytesOfRequest(1, ModbusRequest()))
    }

    @Test
    fun replySplitOverNotificationsIsJoined() {
        val frame = hex("01030000000AC5CD")
        val room = WaitRoom(5000)
        // Three bytes come first and the other five 100 ms later, the way two BLE notifications
        // would bring them.
        thread {
            room.putResponse(frame.copyOf(3))
            Thread.sleep(100)
            room.putResponse(frame.copyOfRange(3, 8))
        }
        val t0 = System.currentTimeMillis()
        assertArrayEquals(frame, room.response)
        // Returning well inside the 5000 ms limit shows that the waiter woke on the completed 8
        // bytes and not on the timeout.
        assertTrue("woken by the whole frame", System.currentTimeMillis() - t0 < 3000)

        // 125 registers make a 255-byte reply: two notifications at MTU 247.
        val controller = AppHost.controllerInRange()
        // The values are 1000 to 1124 from address 0, so each one can be told apart after the
        // join.
        put(controller, 0, *IntArray(125) { 1000 + it })
        val bytes = connected().viewModel.bleWorker.sendRequest03(Request03(0, 125))!!
        // sendRequest03 returns only the 250 data bytes, which are read back as 125 big-endian
        // words.
        assertEquals(List(125) { 1000 + it }, bytes.toList().chunked(2).map { ByteHelper.UINT16_AB(it.toByteArray()) })
    }

    @Test
    fun repliesWithWrongSlaveFunctionOrCountGiveNoValue() {
        val controller = AppHost.controllerInRange()
        put(controller, 0, 1500)
        val tap = ConnectionTest.Tap(controller)
        // The tap rewrites every reply before it is sent; here byte 0 becomes slave 2.
        tap.edit = { it.also { body -> body[0] = 2 } }
        inRange(tap)
        val worker = connected().viewModel.bleWorker
        val x0 = AppManager.rt.liveData.values.first { it.offset == 0 }
        // Lets the poll run long enough to meet the rewritten replies.
        AppHost.idle(800)
        assertNull("poll takes another slave's reply", x0.x)
        // A direct read is refused in the same way and returns null.
        assertNull(worker.sendRequest03(Request03(0, 1)))
        // An 8-byte frame of function 06 whose third byte looks like the byte count.
        tap.edit = { byteArrayOf(1, 6, 2, 0x05, 0xDC.toByte(), 0) }
        assertNull(worker.sendRequest03(Request03(0, 1)))
        // A well-formed 03 reply with one register where two were asked for.
        tap.edit = { byteArrayOf(1, 3, 2, it[3], it[4]) }
        assertNull(worker.sendRequest03(Request03(0, 2)))

        tap.edit = null
        // With the tap cleared, the real reply passes: 1500 is 05DC, and the poll then fills x0 as
        // well.
        assertArrayEquals(byteArrayOf(0x05, 0xDC.toByte()), worker.sendRequest03(Request03(0, 1)))
        assertTrue(AppHost.idleUntil { x0.x == 1500L })
    }

    @Test
    fun namesDecodeSwappedBytesAndTableCharacters() {
        val controller = AppHost.controllerInRange()
        // Empty tables and an empty liveWord make the result depend only on what connecting reads.
        AppManager.bluetoothWord = ""
        AppManager.bluetoothAppendWord = ""
        AppManager.liveWord.clear()
        // 60 table characters are read in two blocks (50 + 10); [1] and [55] are used below.
        put(controller, 15000, 60)
        // Register 15000 holds the count and character i sits at 15001 + i, so 15002 is [1] and
        // 15056 is [55].
        put(controller, 15002, '甲'.code)
        put(controller, 15056, '乙'.code)
        put(controller, 20000, 0, 1, 0, 1, '丙'.code)
        put(
            controller, 1335,
            0x694F, // "Oi"
            0xFA6C, // "l", then a table character split over two words: lead 0xFA ...
            0x2001, // ... with index 0x01 -> "甲", then " "
            0x37FA, // one word, bluetoothWord[0x37 = 55] -> "乙"
            0x00F0, // bluetoothAppendWord[0] -> "丙"
            0x00FB, // index 256: no such character -> two spaces
            0x215A, // "Z!"
            0x2020, 0x0000, 0x0000, // padding, spaces and NUL, trimmed
        )
        connected()
        // Waits for Sensor2 as well, because it is read after Sensor1.
        AppHost.idleUntil { AppManager.liveWord["Sensor1"] == "Oil甲 乙丙  Z!" && "Sensor2" in AppManager.liveWord }
        assertEquals("Oil甲 乙丙  Z!", AppManager.liveWord["Sensor1"])
        // A name left at 0 is blank, so the screens fall back to "Sensor 2".
        assertEquals("", AppManager.liveWord["Sensor2"])
    }

    @Test
    fun unansweredWritesFailAndGoOutOnce() {
        val controller = AppHost.controllerInRange()
        val writes = CopyOnWriteArrayList<Int>()
        // Reads (function 03) are still answered so that connecting and polling work; every write
        // is recorded and gets no reply.
        inRange(object : StandInPeripheral by controller {
            override fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray): ByteArray? {
                if (data[1].toInt() == 3) return controller.onWrite(characteristic, data)
                writes += data[1].toInt()
                return null
            }
        })
        val worker = connected().viewModel.bleWorker
        assertFalse(worker.sendRequest06(Request06(1206, 1)))
        assertFalse(worker.sendRequest05(Request05(0, true)))
        // Each write shows up once, so a failed write is not sent again.
        assertEquals(listOf(6, 5), writes)
    }
}
