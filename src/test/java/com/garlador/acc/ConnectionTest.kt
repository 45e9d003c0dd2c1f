/*
 * Drives MainActivity under Robolectric through start-up, the device scan and connect, the reads
 * made once Connected, live polling and the back key. It runs against peripherals registered in
 * StandInPeripherals. AppHost starts activities and idles the main looper; a ControllerStandIn
 * answers writes from its registers map; Tap sits between the two to record each 03 read.
 * Activities opened with start() are kept in started, so the @After hook can shut their workers
 * down before the next test. Most tests follow the same order: put a peripheral in range, fill
 * registers, start, connect, then wait with AppHost.idleUntil, because the link completes off the
 * calling step.
 */
package com.garlador.acc

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.clj.fastble.BleManager
import com.clj.fastble.StandInPeripheral
import com.clj.fastble.StandInPeripherals
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.model.DataType
import com.garlador.acc.model.Item
import com.garlador.acc.model.UiBlockType
import com.garlador.acc.ui.MainFragment
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.warning.PagerWarningFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.update
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.ControllerStandIn
import java.util.concurrent.CopyOnWriteArrayList

/** Start, connect, the reads on Connected, polling, back. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * Every activity this test opened through start(), so that stopWorkers can reach each one's
     * bleWorker.
     */
    private val started = mutableListOf<MainActivity>()

    /**
     * Opens MainActivity through AppHost and records it in started; AppHost.start alone would
     * leave the worker running after the test.
     */
    private fun start() = AppHost.start().get().also { started += it }

    /**
     * The view model's current bleState; connects finish asynchronously, so callers mostly read it
     * inside AppHost.idleUntil.
     */
    private fun state(activity: MainActivity) = activity.viewModel.bleState.value

    /** Stops the workers of this test's activities so they don't poll the next test's link. */
    @After
    fun stopWorkers() {
        started.forEach { it.viewModel.bleWorker.shutDown() }
        // OTHER is added only by the scan test; removing it keeps a second device out of later
        // scans.
        StandInPeripherals.remove(OTHER)
    }

    @Test
    fun startLoadsProtocolAndShowsPagesByConfigSwitch() {
        // With nothing saved, the protocol loaded at Application start follows the locale.
        AppHost.controllerInRange()
        // The Application's init with nothing saved: the locale (en) picks protocolEn.
        assertEquals(1, AppManager.language)
        // Items are found by register offset; the title of offset 43 shows which language table
        // was parsed.
        assertEquals("Engine Status Word", AppManager.rt.liveData.values.first { it.offset == 43 }.title)

        // commit writes synchronously, so the second init already reads language 0 and the config
        // switch on, and reloads every table from them.
        AppHost.app.getSharedPreferences("appPreferences", 0).edit()
            .putInt("local_language", 0).putBoolean("is_switch_config", true).commit()
        AppManager.init(AppHost.app)
        assertEquals(0, AppManager.language)
        assertEquals("发动机状态字", AppManager.rt.liveData.values.first { it.offset == 43 }.title)
        assertEquals("模块设置", AppManager.rt.config.keys.first())
        // curveTypeBean holds three curve kinds in this order, each with 16 entries.
        assertEquals(listOf(16, 16, 16), AppManager.curveTypeBean.values.map { it.size })
        assertEquals(listOf("Temperature", "Pressure", "Level"), AppManager.curveTypeBean.keys.toList())

        // Started with the switch on, so the menu and the pager both have all four pages, Config
        // included.
        val activity = start()
        val main = activity.supportFragmentManager.findFragmentById(R.id.container) as MainFragment
        // Before any link the toolbar offers Connect and MainFragment hosts the warning pager.
        assertNotNull(AppHost.findText(activity.findViewById(R.id.tool_bar), "Connect"))
        assertTrue(main.childFragmentManager.fragments.any { it is PagerWarningFragment })
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val all = listOf(R.id.navigation_monitor, R.id.navigation_config, R.id.navigation_history, R.id.navigation_setting)
        assertEquals(all, nav.menu.children.map { it.itemId }.toList())
        assertEquals(4, pager.adapter!!.itemCount)
        // Menu order matches page order, so History is page index 2 while Config is shown.
        nav.selectedItemId = R.id.navigation_history
        assertEquals(2, pager.currentItem)

        // What Setting does when the switch goes off.
        AppManager.saveConfigSwitch(false)
        // The view model's changeConfigTab flag rebuilds the menu and the adapter without Config;
        // idle(200) lets its collector run.
        activity.viewModel.changeConfigTab.update { false }
        AppHost.idle(200)
        assertEquals(all - R.id.navigation_config, nav.menu.children.map { it.itemId }.toList())
        assertEquals(3, pager.adapter!!.itemCount)
        // With Config gone History moves to index 1, and the selection stays on History instead of
        // falling back to the first page.
        assertEquals(1, pager.currentItem)
        assertEquals(R.id.navigation_history, nav.selectedItemId)
    }

    @Test
    fun connectListsNamedDevicesUpdatesRssiAndDisconnects() {
        val controller = AppHost.controllerInRange(rssi = -70)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // OTHER gets no name and a stronger signal (-50) than the controller; the scan list must
        // still leave it out.
        StandInPeripherals.add(adapter.getRemoteDevice(OTHER), ControllerStandIn(), -50)
        // With Bluetooth off, Connect first asks to enable it. The test turns the adapter on and
        // answers RESULT_OK, which lets the scan start; idle(1200) covers the scan.
        shadowOf(adapter).setEnabled(false)
        val activity = start()
        activity.findViewById<View>(R.id.toolbar_tv_connect).performClick()
        AppHost.idle(100)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
        shadowOf(adapter).setEnabled(true)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        AppHost.idle(1200)

        val list = AppHost.dialog(activity, "BleScan")!!.requireView()
            .findViewById<RecyclerView>(R.id.epoxy_recycler_view)
        assertEquals(1, list.adapter!!.itemCount) // the unnamed device is left out
        assertNotNull(AppHost.findText(list, AppHost.NAME))
        // Moving the controller to -40 and idling past a second updates the existing row in place
        // rather than adding one.
        inRange(controller, rssi = -40)
        AppHost.idle(1100)
        assertEquals(1, list.adapter!!.itemCount)
        // The signal icon's drawable level is 40 for an rssi of -40.
        assertEquals(40, list.findViewById<ImageView>(R.id.iv_signal).drawable.level)

        // The row's own connect button starts the link; success shows the Connected toast and
        // BleManager lists exactly one device.
        list.findViewById<View>(R.id.tv_connect).performClick()
        assertTrue(AppHost.idleUntil { state(activity) == BleState.Connected })
        assertEquals("Connected", ShadowToast.getTextOfLatestToast())
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size)

        // The toolbar's disconnect brings the state back and empties BleManager's connected list.
        activity.findViewById<View>(R.id.toolbar_tv_disconnect).performClick()
        assertTrue(AppHost.idleUntil { state(activity) == BleState.DisConnected })
        assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty())
    }

    @Test
    fun connectFailuresEndDisconnected() {
        AppHost.controllerInRange()
        val activity = start()
        // A service with the controller's characteristic but only the write property, so turning
        // on notifications fails.
        val noNotify = BluetoothGattService(ControllerStandIn.SERVICE, 0).apply {
            addCharacteristic(
                BluetoothGattCharacteristic(
                    ControllerStandIn.CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE
                )
            )
        }
        // Service missing (first link of this activity), then notifications refused.
        for (services in listOf(emptyList(), listOf(noNotify))) {
            // Each round swaps the peripheral in range for a Bare one that never answers.
            inRange(Bare(services))
            pick(activity)
            // The click moves the state to Connecting at once; the failure then ends it
            // DisConnected with no device left connected.
            assertEquals(BleState.Connecting, state(activity))
            assertTrue(AppHost.idleUntil { state(activity) == BleState.DisConnected })
            assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty())
        }
        // The device leaves before it is picked: connect fails.
        pick(activity) { StandInPeripherals.remove(AppHost.ADDRESS) }
        assertTrue(AppHost.idleUntil { state(activity) == BleState.DisConnected })
        assertEquals("Connection failed, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onConnectedReadsPasswordWordTablesAndRegisters() {
        val controller = AppHost.controllerInRange()
        // Preset values that the connect must overwrite; blank words let idleUntil wait for the
        // fresh reads to arrive.
        AppManager.password = 318L
        AppManager.bluetoothWord = ""
        AppManager.bluetoothAppendWord = ""
        // Register 1203 supplies the password. 15000 holds 2, and the reads asserted below are
        // 15000 alone and then two words from 15001. At 20000 a block of four words is read and
        // then one word at 20004.
        put(controller, 1203, 1234)
        put(controller, 15000, 2, 0x4E2D, 0x6587)
        put(controller, 20000, 0, 1, 0, 5, 0x5B57)
        // The tap records every 03 read as (start, count) pairs that can be checked afterwards.
        val tap = Tap(controller)
        inRange(tap)
        val activity = start()
        assertTrue(AppHost.connect(activity))
        assertTrue(AppHost.idleUntil { AppManager.bluetoothAppendWord.isNotEmpty() })
        assertEquals(1234L, AppManager.password)
        assertEquals("中文", AppManager.bluetoothWord)
        assertEquals("字", AppManager.bluetoothAppendWord)
        // 1230 for 10 words and 43 for one word are also read after the connect, possibly after
        // the word reads, hence the second wait.
        assertTrue(AppHost.idleUntil { tap.reads.containsAll(listOf(1230 to 10, 43 to 1)) })
        assertTrue(tap.reads.containsAll(listOf(1203 to 1, 15000 to 1, 15001 to 2, 20000 to 4, 20004 to 1)))
    }

    @Test
    fun pollingFillsRtAndSensorAndInputNames() {
        val controller = AppHost.controllerInRange()
        // Names are cleared so they can come only from this link's reads.
        AppManager.liveWord.clear()
        // Register 0 feeds the first live item, 1350 the sensor type, and 1335 and 1705 hold
        // ten-word names that go into liveWord as Sensor1 and Input1.
        put(controller, 0, 1500)
        put(controller, 1350, 3)
        put(controller, 1335, *words("Oil P"))
        put(controller, 1705, *words("Door"))
        val activity = start()
        assertTrue(AppHost.connect(activity))
        // Config items sit in nested groups; every group is searched for the one at offset 1350.
        val sensorType = AppManager.rt.config.values.flatMap { it.values }.first { it.offset == 1350 }
        assertTrue(AppHost.idleUntil {
            AppManager.rt.liveData.values.first { it.offset == 0 }.x == 1500L && sensorType.x == 3L &&
                    AppManager.liveWord["Sensor1"] == "Oil P" && AppManager.liveWord["Input1"] == "Door"
        })
        // At these offsets string() shows the name kept in liveWord instead of the number.
        assertEquals("Oil P", item(1335).string())
        assertEquals("Door", item(1705).string())
    }

    @Test
    fun twoBackPressesShutTheWorkerDownAndFinish() {
        val controller = AppHost.controllerInRange()
        put(controller, 0, 7)
        val activity = start()
        assertTrue(AppHost.connect(activity))
        // One ACTION_DOWN event per press. The first press only warns, and the worker still
        // answers a read of register 0 with its two bytes (7 as a big-endian word).
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        activity.dispatchKeyEvent(back)
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertArrayEquals(byteArrayOf(0, 7), activity.viewModel.bleWorker.sendRequest03(Request03(0, 1)))
        // The second press finishes the activity and shuts the worker down, so the same read then
        // returns null.
        activity.dispatchKeyEvent(back)
        assertTrue(activity.isFinishing)
        assertNull(activity.viewModel.bleWorker.sendRequest03(Request03(0, 1)))
    }

    @Test
    fun destroyedActivityStopsItsViewModelTimers() {
        AppHost.controllerInRange()
        // The controller is kept so the lifecycle can be driven. This activity is left out of
        // started; destroy alone must shut down intervalExecutor.
        val host = AppHost.start()
        val viewModel = host.get().viewModel
        assertFalse(viewModel.intervalExecutor.isShutdown)
        host.pause().stop().destroy()
        assertTrue(viewModel.intervalExecutor.isShutdown)
    }

    /** Toolbar Connect, then the row in the device dialog, without waiting for the outcome. */
    private fun pick(activity: MainActivity, beforeClick: () -> Unit = {}) {
        // idle(1200) gives the scan time to list the device. beforeClick runs after the dialog is
        // shown and before its row is tapped.
        activity.findViewById<View>(R.id.toolbar_tv_connect).performClick()
        AppHost.idle(1200)
        val list = AppHost.dialog(activity, "BleScan")!!.requireView()
        beforeClick()
        list.findViewById<View>(R.id.tv_connect).performClick()
    }

    /**
     * A bare U16 item at an offset; the tests compare its string() with the names stored in
     * liveWord.
     */
    private fun item(offset: Int) =
        Item(title = "", unit = "", range = 1, offset = offset, dataType = DataType.U16, uiBlockType = UiBlockType.Number)

    /** A peripheral with the given GATT services that never answers. */
    private class Bare(override val services: List<BluetoothGattService>) : StandInPeripheral {
        // Returning null gives no reply to any write, so every exchange with this peripheral times
        // out.
        override fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray): ByteArray? = null
    }

    /** The controller seen through a tap that records the 03 reads and can rewrite replies (CRC made anew). */
    class Tap(private val inner: ControllerStandIn) : StandInPeripheral by inner {
        /**
         * Appended from onWrite while the test reads it in idleUntil; CopyOnWriteArrayList lets
         * the reader iterate without locking.
         */
        val reads = CopyOnWriteArrayList<Pair<Int, Int>>()

        /**
         * Volatile, so a rewrite set by the test thread is seen by whichever thread calls onWrite.
         */
        @Volatile
        var edit: ((ByteArray) -> ByteArray)? = null

        override fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray): ByteArray? {
            // Byte 1 is the function code; for 03, bytes 2–3 give the start register and bytes 4–5
            // the count.
            if (data[1].toInt() == 3) reads += word(data, 2) to word(data, 4)
            val reply = inner.onWrite(characteristic, data) ?: return null
            // With no edit the reply passes unchanged. Otherwise its last two bytes (the CRC) are
            // cut off, for example a 7-byte reply gives a 5-byte body, and the edited body gets a
            // CRC computed anew.
            val body = edit?.invoke(reply.copyOf(reply.size - 2)) ?: return reply
            return body + ByteHelper.calculateCRC(body)
        }

        /**
         * Big-endian word: the bytes 0x27, 0x10 give 0x2710, which is 10000.
         */
        private fun word(b: ByteArray, at: Int) = (b[at].toInt() and 0xFF shl 8) or (b[at + 1].toInt() and 0xFF)
    }

    companion object {
        /**
         * The second device, used only by the scan test.
         */
        private const val OTHER = "00:11:22:33:44:66"

        /** Puts peripheral in range as the named test device. */
        fun inRange(peripheral: StandInPeripheral, rssi: Int = -60) {
            // The device at AppHost.ADDRESS is named AppHost.NAME so that the scan list shows it.
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppHost.ADDRESS)
            shadowOf(device).setName(AppHost.NAME)
            StandInPeripherals.add(device, peripheral, rssi)
        }

        /**
         * Fills consecutive registers from at: put(c, 15000, 2, a, b) sets 15000, 15001 and 15002.
         */
        fun put(controller: ControllerStandIn, at: Int, vararg values: Int) =
            values.forEachIndexed { i, v -> controller.registers[at + i] = v }

        /** A name as ten registers, first character in the low byte, padded with spaces. */
        fun words(text: String): IntArray =
            text.padEnd(20).toByteArray().toList().chunked(2).map { (it[1].toInt() shl 8) or it[0].toInt() }.toIntArray()
    }
}
