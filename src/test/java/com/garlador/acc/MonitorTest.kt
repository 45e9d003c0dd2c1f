/*
 * Drives the Monitor page of MainActivity against the controller from AppHost.controllerInRange: a
 * test writes registers, then reads what the State, Live data and Warnings tabs show. Registers
 * are set first, then the activity is started and usually connected. Values reach the views only
 * through the worker's polling, so every check waits with AppHost.idleUntil. find walks the
 * fragment tree through child managers; view and tab use it to reach a tab's root view, and
 * tapAndAnswer drives the confirm dialogs of the control buttons. The last two tests detach a
 * fragment while work is still under way and require that AppHost.crashes comes back empty.
 */
package com.garlador.acc

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.garlador.acc.model.BleState
import com.garlador.acc.ui.MainFragment
import com.garlador.acc.ui.live.PagerLiveFragment
import com.garlador.acc.ui.warning.LiveStateFragment
import com.garlador.acc.ui.warning.LiveWarningFragment
import com.garlador.acc.ui.warning.PagerWarningFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ControllerStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The Monitor page (State, Live data, Warnings tabs) against the controller stand-in. */
@RunWith(RobolectricTestRunner::class)
class MonitorTest {
    private lateinit var controller: ControllerStandIn
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Each test gets a fresh controller, placed in range before any activity starts.
        controller = AppHost.controllerInRange()
    }

    /**
     * With connect false the activity opens with no link, for checks that the buttons do nothing
     * while disconnected.
     */
    private fun start(connect: Boolean = true) {
        activity = AppHost.start().get()
        if (connect) assertTrue("connected", AppHost.connect(activity))
    }

    /**
     * Returns the first fragment of type cls, searching a fragment's children before its next
     * sibling; null when there is none.
     */
    private fun <T : Fragment> find(fm: FragmentManager, cls: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (cls.isInstance(it)) cls.cast(it) else find(it.childFragmentManager, cls) }

    /**
     * Throws if the fragment is missing or has no view yet.
     */
    private fun <T : Fragment> view(cls: Class<T>): View = find(activity.supportFragmentManager, cls)!!.requireView()

    /** Picks a Monitor tab the way a user does, by its tab. */
    private fun <T : Fragment> tab(index: Int, cls: Class<T>): View {
        // Half a second of idling lets the pager switch pages and the new page inflate.
        view(PagerWarningFragment::class.java).findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        AppHost.idle(500)
        return view(cls)
    }

    /** A name of up to 20 characters in the ten words at [at], two characters a word, low byte first. */
    private fun ControllerStandIn.name(at: Int, text: String) =
        text.padEnd(20).chunked(2).forEachIndexed { i, p -> registers[at + i] = p[1].code shl 8 or p[0].code }

    private fun ControllerStandIn.flip(address: Int, bit: Int, on: Boolean) {
        // An unset register counts as 0.
        val old = registers[address] ?: 0
        // Sets or clears one bit and keeps the rest: flip(43, 9, false) on 0xFE00 gives 0xFC00.
        registers[address] = if (on) old or (1 shl bit) else old and (1 shl bit).inv()
    }

    /**
     * Only the latest toast is compared, which is why tapAndAnswer resets the toasts before it
     * clicks.
     */
    private fun awaitToast(res: Int, timeoutMs: Long = 5000) = assertTrue(
        "toast ${activity.getString(res)}",
        AppHost.idleUntil(timeoutMs) { ShadowToast.getTextOfLatestToast() == activity.getString(res) }
    )

    private fun tapAndAnswer(state: View, id: Int, which: Int) {
        ShadowToast.reset()
        state.findViewById<View>(id).performClick()
        AppHost.idle(100)
        // The click must have opened an AlertDialog, or the cast throws.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(which).performClick()
        AppHost.idle(100)
    }

    @Test
    fun stateTabShowsGaugeStatusBarsAndBlinkingWarningThatOpensWarnings() {
        // 50 drives the gauge, 94 the status (7 is Running), 95 the delay in seconds, and 190 to
        // 194 the five bars in order; bit 6 of 43 is the active event.
        controller.registers.putAll(
            mapOf(50 to 1500, 43 to (1 shl 6), 94 to 7, 95 to 12, 1 to 1, 190 to 25, 191 to 40, 192 to 50, 193 to 30, 194 to 80)
        )
        start()
        val state = view(LiveStateFragment::class.java)
        val status = state.findViewById<TextView>(R.id.tv_engine_status)
        val delay = state.findViewById<TextView>(R.id.tv_delay)
        assertTrue(AppHost.idleUntil { status.text.toString() == "Running" && delay.text.isNotEmpty() })
        assertEquals(activity.getString(R.string.app_delay) + "12 s", delay.text.toString())
        assertTrue(delay.isShown)
        val gauge = state.findViewById<View>(R.id.dashboard_speed)
        // The gauge's text can only be reached through its private field mTextValue, read by
        // reflection.
        val gaugeText = gauge.javaClass.getDeclaredField("mTextValue").apply { isAccessible = true }
        assertEquals("1500", gaugeText.get(gauge))
        val led = state.findViewById<ImageView>(R.id.iv_led).drawable
        assertEquals(R.drawable.led_red, shadowOf(led).createdFromResId)
        val bars = listOf(
            R.id.progress_bar_tem to R.id.tv_temp, R.id.progress_bar_oil to R.id.tv_oil,
            R.id.progress_bar_fire_oil to R.id.tv_fire_oil, R.id.progress_bar_pressure to R.id.tv_pressure,
            R.id.progress_bar_haus_temp to R.id.tv_haus
        )
        // Each bar's progress and its label must both equal the raw register value.
        assertEquals(
            listOf(25, 40, 50, 30, 80).flatMap { listOf(it, it) },
            bars.flatMap { (bar, text) ->
                listOf(state.findViewById<ProgressBar>(bar).progress, state.findViewById<TextView>(text).text.toString().toInt())
            }
        )

        // The warning icon blinks while the event is active and the link is up.
        val warning = state.findViewById<View>(R.id.iv_warning)
        // Shown, then hidden, then shown again proves that the icon blinks rather than being
        // hidden once.
        assertTrue("icon shown", AppHost.idleUntil(4000) { warning.isShown })
        assertTrue("icon blinks", AppHost.idleUntil(4000) { !warning.isShown })
        assertTrue(AppHost.idleUntil(4000) { warning.isShown })
        warning.performClick()
        AppHost.idle(300)
        // Clicking the icon moves the pager to page 2, the Warnings tab.
        assertEquals(2, view(PagerWarningFragment::class.java).findViewById<ViewPager2>(R.id.pager).currentItem)

        tab(0, LiveStateFragment::class.java)
        activity.findViewById<View>(R.id.toolbar_tv_disconnect).performClick()
        assertTrue(AppHost.idleUntil { activity.viewModel.bleState.value == BleState.DisConnected })
        // Two seconds is longer than the blink, so a hidden icon afterwards is not just the off
        // half of a blink.
        AppHost.idle(2000)
        assertFalse("hidden while disconnected", warning.isVisible())
    }

    /**
     * Looks only at the view's own visibility, unlike isShown, which also needs every parent to be
     * shown.
     */
    private fun View.isVisible() = visibility == View.VISIBLE

    @Test
    fun engineStatusFollowsItsPriorityRules() {
        start()
        val state = view(LiveStateFragment::class.java)
        val status = state.findViewById<TextView>(R.id.tv_engine_status)
        val delay = state.findViewById<TextView>(R.id.tv_delay)
        // Waits up to 6 s for the text and for the delay's visibility together, and prints both if
        // they never match.
        fun expect(text: String, delayShown: Boolean = false) = assertTrue(
            "'$text' (delay $delayShown), shown '${status.text}' (delay ${delay.isVisible()})",
            AppHost.idleUntil(6000) { status.text.toString() == text && delay.isVisible() == delayShown }
        )

        // State 0: every source set at once, then taken away one by one in priority order.
        controller.registers.putAll(
            mapOf(94 to 0, 95 to 12, 0 to 0x4E00, 43 to 0xFE00, 1208 to 1, 44 to (1 shl 8))
        )
        // 0x4E00 sets bits 9, 10, 11 and 14 of register 0, and 0xFE00 sets bits 9 to 15 of 43,
        // matching the flips below; each step expects the highest source still set and then clears
        // it, so the next source should show.
        val peel = listOf<Pair<String, () -> Unit>>(
            activity.getString(R.string.app_manual_preheat) to { controller.flip(0, 14, false) },
            "Alarm Stop Inhibit" to { controller.flip(43, 9, false) },
            "Override Mode" to { controller.registers[1208] = 0 },
            "Instrument Mode" to { controller.flip(43, 10, false) },
            "Idle Speed Mode" to { controller.flip(43, 11, false) },
            "Engine Pre-heat" to { controller.flip(44, 8, false) },
            "Stop Mode" to { controller.flip(0, 11, false) },
            "Manual Mode" to { controller.flip(0, 10, false) },
            "Auto Stop Inhibit" to { controller.flip(43, 12, false) },
            "Auto Start Inhibit" to { controller.flip(43, 13, false) },
            "Scheduled Run Inhibit" to { controller.flip(43, 14, false) },
            "In Scheduled Not Run" to { controller.flip(43, 15, false) },
            "Auto Mode" to { controller.flip(0, 9, false) },
        )
        for ((text, next) in peel) {
            expect(text)
            next()
        }
        // With every source gone, state 0 shows Standby.
        expect("Standby")

        // Bit 8 of 43 wins over a running state with a delay, and hides the delay.
        controller.registers.putAll(mapOf(94 to 7, 43 to (1 shl 8)))
        expect(activity.getString(R.string.app_idle_run))
        controller.registers[43] = 0
        // State 7 with a 12 s delay shows Running and the delay.
        expect("Running", delayShown = true)

        // State 5 with 0 clear and 44 bit 15: regeneration, by bit 15 of 3.
        controller.registers.putAll(mapOf(94 to 5, 44 to (1 shl 15), 3 to (1 shl 15)))
        expect("Regenerating")
        controller.registers[3] = 0
        // Clearing bit 15 of 3 turns the text into Manual Regen Required.
        expect("Manual Regen Required")
        // A nonzero register 0 leaves the regeneration branch, and state 5 then shows Start Idle
        // with its delay.
        controller.registers[0] = 1
        expect("Start Idle", delayShown = true)

        // The delay hides for a zero delay and for states 0, 8, 9 and 14.
        controller.registers[95] = 0
        // A zero delay hides it even in state 5.
        expect("Start Idle")
        controller.registers.putAll(mapOf(95 to 12, 94 to 14))
        // State 14 hides the delay even though it is 12 s again.
        expect("Stopped")
        controller.registers[94] = 4
        // State 4 shows the delay again.
        expect("Safety On Delay", delayShown = true)
    }

    @Test
    fun startLoadStopAskThenWriteTheirCoils() {
        start(connect = false)
        val state = view(LiveStateFragment::class.java)
        // The latest dialog and the toast count are taken first, so the click while disconnected
        // can be shown to add neither.
        val before = ShadowDialog.getLatestDialog()
        val toasts = ShadowToast.shownToastCount()
        state.findViewById<View>(R.id.iv_start).performClick()
        AppHost.idle(300)
        assertSame("no dialog while disconnected", before, ShadowDialog.getLatestDialog())
        assertEquals("no toast while disconnected", toasts, ShadowToast.shownToastCount())
        assertTrue(AppHost.connect(activity))

        // Start, Load and Stop write coils 0, 3 and 1; each confirmed tap must turn on exactly its
        // own coil.
        for ((button, coil) in listOf(R.id.iv_start to 0, R.id.iv_load to 3, R.id.iv_stop to 1)) {
            tapAndAnswer(state, button, DialogInterface.BUTTON_POSITIVE)
            awaitToast(R.string.app_control_success)
            assertEquals(mapOf(coil to true), controller.coils.toMap())
            // Cleared so that the next button's check sees only its own coil.
            controller.coils.clear()
        }

        tapAndAnswer(state, R.id.iv_stop, DialogInterface.BUTTON_NEGATIVE)
        awaitToast(R.string.app_control_cancel)
        // The extra 500 ms gives a late write time to appear before the coils are checked.
        AppHost.idle(500)
        assertTrue(controller.coils.isEmpty())

        controller.slaveId = 2 // the controller no longer answers
        tapAndAnswer(state, R.id.iv_start, DialogInterface.BUTTON_POSITIVE)
        // Ten seconds, instead of the default five, leaves room for the unanswered wait before the
        // fail toast.
        awaitToast(R.string.app_control_fail, 10000)
        assertTrue(controller.coils.isEmpty())
    }

    /**
     * A 3000dp tall screen lets more rows of the list be laid out at once.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    fun liveDataTabGroupsItemsAndFormatsSensorRows() {
        // Sensor 1 is set up from 1300 and reads 25 from 58, the same layout sensor 2 uses from
        // 1350 with its reading in 60.
        controller.registers.putAll(mapOf(50 to 1500, 52 to 245, 190 to 25, 1300 to 1, 1301 to 1, 58 to 25))
        controller.name(1335, "Oil")
        // Sensor 2 a pressure sensor shown in MPa (unit 3), reading 1.0 MPa in tenths.
        controller.registers.putAll(mapOf(1350 to 2, 1351 to 1, 1353 to 3, 60 to 10))
        controller.name(1385, "Pump")
        start()
        val live = tab(1, PagerLiveFragment::class.java)
        // 25 ℃ is shown with its Fahrenheit value: 25 × 9 / 5 + 32 = 77.
        assertTrue(AppHost.idleUntil(6000) { "Oil: 25 ℃ 77℉" in AppHost.texts(live) })
        // Ten tenths is 1 MPa, which is also shown as 10 bar and 145 psi.
        assertTrue(AppHost.texts(live).toString(), AppHost.idleUntil { "Pump: 1MPa,10bar,145psi" in AppHost.texts(live) })
        val texts = AppHost.texts(live)
        val titles = listOf("Engine Information", "Sensor information", "Aux Input", "Output Port", "Enhanced Information")
        // The group titles must appear in exactly this order.
        assertEquals(titles, texts.filter { it in titles })
        // 52 = 245 is shown in tenths as 24.5V.
        assertTrue(texts.toString(), texts.containsAll(listOf("Engine Speed: 1500r/min", "Battery Voltage: 24.5V", "Water Temperature: 25 ℃ 77℉")))
        // Items without a class2 and the sensor configuration items are not rows.
        assertFalse(texts.any { it.startsWith("Status Word 0") || it.startsWith("Sensor 1 Type") })
    }

    @Test
    fun warningsTabListsActiveEventsByClass2WithSensorAndInputNames() {
        // Bits 0 and 11 of register 2, bit 1 of 5 and bit 0 of 20 are the active events.
        controller.registers.putAll(mapOf(2 to (1 or (1 shl 11)), 5 to (1 shl 1), 20 to 1))
        controller.name(1335, "Oil")
        controller.name(1385, "Fuel")
        controller.name(1720, "Pump")
        start()
        val warnings = tab(2, LiveWarningFragment::class.java)
        assertTrue(AppHost.idleUntil(6000) { "Oil High Warning" in AppHost.texts(warnings) })
        // Warnings are listed before Shutdowns, each group under its header, and the sensor and
        // input events carry the names written above.
        assertEquals(
            listOf("Warnings", "Oil High Warning", "Fuel High Warning", "Pump Warning", "Shutdowns", "Emergency Stop"),
            AppHost.texts(warnings)
        )
    }

    @Test
    fun aControlReplyAfterTheStateViewIsGoneCrashesNothing() {
        // The controller takes 700 ms (less than the 1 s wait) to answer a coil write.
        val asked = CountDownLatch(1)
        // slowInRange counts down asked when a coil write (function 05) arrives and then answers
        // it late.
        AppHost.slowInRange(controller, asked) { data -> data[1].toInt() == 5 }
        start()
        val fragment = find(activity.supportFragmentManager, LiveStateFragment::class.java)!!
        // AppHost.crashes runs the block and returns what was thrown while it ran, so the test
        // fails on any error.
        val crashes = AppHost.crashes {
            tapAndAnswer(fragment.requireView(), R.id.iv_start, DialogInterface.BUTTON_POSITIVE)
            assertTrue(asked.await(5, TimeUnit.SECONDS))
            // The fragment is detached after the write arrived and before its reply, so the result
            // is handled while the fragment has no view.
            fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
            assertTrue(AppHost.idleUntil { controller.coils[0] == true })
            // The sleep and the idle let the late reply reach the main thread before the crashes
            // are collected.
            Thread.sleep(300)
            AppHost.idle(500)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aConfigSwitchWhileTheMainViewIsGoneCrashesNothingAndShowsOnItsReturn() {
        start(connect = false)
        val main = activity.supportFragmentManager.fragments.first { it is MainFragment }
        val crashes = AppHost.crashes {
            // changeConfigTab is flipped while MainFragment has no view, then the fragment is
            // attached again; there must be no crash, and the change must not be lost.
            activity.supportFragmentManager.beginTransaction().detach(main).commitNow()
            AppHost.idle(100)
            activity.viewModel.changeConfigTab.value = !activity.viewModel.changeConfigTab.value
            AppHost.idle(300)
            activity.supportFragmentManager.beginTransaction().attach(main).commitNow()
            AppHost.idle(500)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        val menu = activity.findViewById<BottomNavigationView>(R.id.nav_view).menu
        // The config item is present exactly when changeConfigTab is true.
        assertEquals(activity.viewModel.changeConfigTab.value, menu.findItem(R.id.navigation_config) != null)
    }
}
