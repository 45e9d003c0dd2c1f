/*
 * Drives the Config and Setting pages of MainActivity against a ControllerStandIn. The tests check
 * how config items are read on pull-to-refresh and how picks stay pending in tempX without writing
 * the register. They also check how the curve dialog reads and writes its sixteen point registers.
 * controllerRefusing wraps a controller so that single-register writes to one register go
 * unanswered. ConfigScreen connects the app, waits for the password read and offers helpers that
 * find rows by text prefix, tap their clickable ancestors and work the last shown AlertDialog.
 * Tests use these helpers in order: open a tab, pull it, tap a row, then choose or enter in the
 * dialog.
 */
package com.garlador.acc

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.clj.fastble.StandInPeripheral
import com.clj.fastble.StandInPeripherals
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import com.garlador.acc.model.Option
import com.garlador.acc.ui.config.ConfigTabFragment
import com.garlador.acc.ui.config.PagerConfigFragment
import com.garlador.acc.ui.config.PickedValueHandler
import com.garlador.acc.ui.config.selectMore
import com.garlador.acc.ui.widget.BleLineChartDialog
import com.garlador.acc.ui.setting.PagerSettingFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ControllerStandIn

/** A controller stand-in in range that leaves a 06 write of register [refused] unanswered. */
internal fun controllerRefusing(refused: Int): ControllerStandIn {
    val c = AppHost.controllerInRange()
    // Registers a wrapper for the same device address that forwards every call to c except the
    // refused write.
    StandInPeripherals.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppHost.ADDRESS), object : StandInPeripheral by c {
        // data[1] is the function code and data[2..3] the register, high byte first: 1322 arrives
        // as 0x05 0x2A; returning null sends no reply.
        override fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray) =
            if (data[1].toInt() == 6 && (data[2].toInt() and 0xFF shl 8 or (data[3].toInt() and 0xFF)) == refused) null
            else c.onWrite(characteristic, data)
    })
    // Returns the inner controller, so tests seed and read its registers directly.
    return c
}

/** A connected app (ConfigTest and WriteTest) whose controller's password is [password]. */
internal class ConfigScreen(val c: ControllerStandIn, configSwitch: Boolean = true) {
    val host: ActivityController<MainActivity>
    val activity: MainActivity
    /**
     * Written to register 1203 before connecting, so the app reads it as AppManager.password.
     */
    val password = "4321"

    init {
        c.registers[1203] = password.toInt()
        // Saved before the activity starts; with false the Config entry is missing from the bottom
        // navigation, as the setting-page tests check.
        AppManager.saveConfigSwitch(configSwitch)
        host = AppHost.start()
        activity = host.get()
        assertTrue("connected", AppHost.connect(activity))
        // The password item test relies on this read having finished.
        assertTrue("password read", AppHost.idleUntil { AppManager.password == password.toLong() })
    }

    /**
     * Depth-first list of all fragments, child fragments included, so tabs nested inside the pager
     * fragments are found.
     */
    fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    fun nav(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        // Idles 500 ms so the selected page's fragments are created.
        AppHost.idle(500)
    }

    fun tabLayout(page: Fragment): TabLayout = page.requireView().findViewById(R.id.tab_layout)

    /** Opens the Config page at the tab of this title and pulls it to refresh. */
    fun configTab(title: String): ConfigTabFragment {
        nav(R.id.navigation_config)
        // Throws NoSuchElementException if no pager fragment or no tab with the title exists.
        val tabs = tabLayout(fragments().first { it is PagerConfigFragment })
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        AppHost.idle(500)
        return pull(title)
    }

    /** Pulls the shown config tab of this title to refresh, as the swipe gesture ends. */
    fun pull(title: String): ConfigTabFragment {
        val tab = fragments().filterIsInstance<ConfigTabFragment>()
            .first { it.isResumed && it.requireArguments().getString("tab_title") == title }
        val swipe = tab.requireView() as SwipeRefreshLayout
        // Setting isRefreshing in code does not call the refresh listener, so the private
        // mListener is read by reflection and called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        swipe.isRefreshing = true
        listener.onRefresh()
        // The tab clears refreshing when its read ends; up to 8000 ms are allowed.
        assertTrue("refreshed", AppHost.idleUntil(8000) { !swipe.isRefreshing })
        AppHost.idle(400)
        return tab
    }

    /**
     * Searches every group of the loaded config by register offset; the first match wins and no
     * match throws.
     */
    fun item(offset: Int): Item = AppManager.rt.config.values.flatMap { it.values }.first { it.offset == offset }

    fun rows(view: View) = AppHost.texts(view)

    /**
     * Depth-first over shown views only, returning the first TextView whose text starts with
     * prefix, so rows of a folded group are not found.
     */
    fun text(view: View, prefix: String): TextView? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.startsWith(prefix) }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it), prefix) }
        else -> null
    }

    /** The config group (its rows) whose header starts with [header]. */
    fun group(view: View, header: String): View =
        generateSequence<View>(text(view, header) ?: error("no $header in ${rows(view)}")) { it.parent as? View }
            .first { it.id == R.id.container }

    /** Taps the text starting with [prefix] where a finger would: its nearest clickable ancestor. */
    fun tap(view: View, prefix: String) {
        // The walk starts at the text view itself, so a clickable text is tapped directly; it
        // throws if no ancestor has a click listener.
        generateSequence<View>(text(view, prefix) ?: error("no $prefix in ${rows(view)}")) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        AppHost.idle(300)
    }

    /**
     * Always the latest dialog, so one opened by a button press becomes the next target.
     */
    fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Picks row [which] of the list dialog shown last, then presses [button]. */
    fun choose(which: Int, button: Int = BUTTON_POSITIVE) {
        // The row goes through the list's item click handling as a tap would, before the button is
        // pressed.
        alert().listView.performItemClick(null, which, which.toLong())
        alert().getButton(button).performClick()
        AppHost.idle(400)
    }

    /** Types into the field [id] of the dialog shown last, then presses [button]. */
    fun enter(text: String, id: Int = R.id.edit_text, button: Int = BUTTON_POSITIVE) {
        alert().findViewById<EditText>(id)!!.setText(text)
        alert().getButton(button).performClick()
        AppHost.idle(400)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialogView(fm: FragmentManager, tag: String): View? =
        (fm.findFragmentByTag(tag) as? DialogFragment)?.view
}

/**
 * The 2000dp screen height lets long tabs and dialog lists lay out more rows, so the text lookups
 * can find them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ConfigTest {

    @Test
    fun configTabReadsOnPullFoldsAndKeepsAPickPending() {
        // Register 1206 at 2 reads as Auto Mode in the Power-On Mode group.
        val c = AppHost.controllerInRange().apply { registers[1206] = 2 }
        with(ConfigScreen(c)) {
            val view = configTab("Module settings").requireView()
            assertTrue(rows(view).toString(), AppHost.idleUntil { "Value: Auto Mode" in rows(group(view, "Power-On Mode")) })

            // Tapping the header folds the group down to its header; tapping it again unfolds it.
            tap(view, "Module")
            assertTrue(AppHost.idleUntil { rows(view) == listOf("Module") })
            tap(view, "Module")
            assertTrue(AppHost.idleUntil { "Password" in rows(view) })

            tap(group(view, "Power-On Mode"), "Value:")
            // Choosing row 1 only sets tempX: the row shows old => new and register 1206 still
            // holds 2.
            choose(1)
            assertEquals(1L, item(1206).tempX)
            assertTrue(rows(view).toString(), AppHost.idleUntil {
                "Value: Auto Mode => Manual Mode" in rows(group(view, "Power-On Mode"))
            })
            assertEquals(2, c.registers[1206])
        }
    }

    @Test
    fun toggleAndSelectMoreDialogsGiveThePendingValue() {
        // Register 1920 is a bit set, and 0b10 means entry 1 is stored.
        val c = AppHost.controllerInRange().apply { registers[1920] = 0b10 }
        with(ConfigScreen(c)) {
            tap(configTab("Module settings").requireView(), "Override Mode")
            choose(1)
            assertEquals(1L, item(1208).tempX)

            val relay = configTab("Relay Outputs Set").requireView()
            tap(group(relay, "Combination 1 Conditions"), "Value:")
            // Entry 8 can't be checked; entry 0 joins the stored entry 1.
            alert().listView.performItemClick(null, 8, 8)
            alert().listView.performItemClick(null, 0, 0)
            assertFalse(alert().listView.isItemChecked(8))
            alert().getButton(BUTTON_POSITIVE).performClick()
            AppHost.idle(400)
            // 0b10 plus entry 0 gives 0b11; the refused entry 8 adds nothing.
            assertEquals(0b11L, item(1920).tempX)

            // The write button passes the rows as they are: entry 2 joins.
            tap(group(relay, "Combination 1 Conditions"), "Value:")
            alert().listView.performItemClick(null, 2, 2)
            alert().getButton(BUTTON_NEUTRAL).performClick()
            AppHost.idle(400)
            // 0b11 plus entry 2 gives 0b111, even though the neutral button was pressed rather
            // than the positive one.
            assertEquals(0b111L, item(1920).tempX)

            // Each row's key is its bit: rows of keys 2 and 5 give bits 2 and 5, and two rows open.
            var picked = -1L
            // tempX 0b100 has key 2's bit, so row 0 starts checked; clicking row 1 adds key 5: 4 +
            // 32 = 36, or 0b100100.
            val twoRows = item(1920).copy(tempX = 0b100, options = mapOf(2L to Option("A"), 5L to Option("B")))
            activity.selectMore(twoRows) { value, _ -> picked = value }
            AppHost.idle(300)
            alert().listView.performItemClick(null, 1, 1)
            alert().getButton(BUTTON_POSITIVE).performClick()
            AppHost.idle(300)
            assertEquals(0b100100L, picked)
        }
    }

    @Test
    fun passwordItemRefusesAWrongPasswordAndOpensItsNumberDialogAfterTheRightOne() {
        // 1209 is the password item, and 1111 is its stored value.
        val c = AppHost.controllerInRange().apply { registers[1209] = 1111 }
        with(ConfigScreen(c)) {
            val view = configTab("Module settings").requireView()
            tap(group(view, "Password"), "Value:")
            val shown = ShadowDialog.getShownDialogs().size
            // 318 does not match the 4321 read from register 1203, so a toast is shown and no
            // number dialog opens.
            enter("318")
            assertEquals("Wrong password", toast())
            assertEquals(shown, ShadowDialog.getShownDialogs().size)

            tap(group(view, "Password"), "Value:")
            enter(password)
            // The right password opens the number dialog filled with the stored 1111.
            assertEquals("1111", alert().findViewById<EditText>(R.id.et_value)!!.text.toString())
            enter("5678", R.id.et_value)
            assertEquals(5678L, item(1209).tempX)
            // The stored value is masked, and the pending one is shown after the arrow.
            assertTrue(AppHost.idleUntil { "Value: **** => 5678" in rows(group(view, "Password")) })

            // Once matched, the password is not asked again.
            tap(group(view, "Password"), "Value:")
            assertEquals("5678", alert().findViewById<EditText>(R.id.et_value)!!.text.toString())
        }
    }

    @Test
    fun sensorTypeRulesSetCurveOptionsUnitsAndUnusedItems() {
        // 1300 is sensor 1's type and 1301 its curve; both are set to 1.
        val c = AppHost.controllerInRange().apply { registers[1300] = 1; registers[1301] = 1 }
        with(ConfigScreen(c)) {
            val tab = configTab("Sensor Set")
            val basic = group(tab.requireView(), "Basic")
            // The stored type (temperature) gives the curve list and unit of sensor 1.
            assertTrue(rows(basic).toString(), AppHost.idleUntil { "Curve Type: Custom Res Curve" in rows(basic) })
            assertEquals("VDO", item(1301).options!![4]!!.title)
            assertEquals("℃", item(1306).unit)

            tap(basic, "Sensor Type")
            // Choosing type 2 resets the curve to Not Used and swaps the curve list, the unit
            // choices and the units of 1306 and 1317.
            choose(2)
            assertTrue(rows(basic).toString(), AppHost.idleUntil(10000) {
                rows(basic).containsAll(listOf("Curve Type: Custom Res Curve => Not Used", "Display Unit: kPa"))
            })
            assertEquals("VDO10Bar", item(1301).options!![4]!!.title)
            assertEquals(listOf("kPa", "bar", "psi"), item(1303).options!!.values.map { it.title })
            assertEquals(listOf("kPa", "kPa"), listOf(item(1306).unit, item(1317).unit))

            // Calls the pick handler directly, as a dialog choice would, with false as its second
            // argument.
            fun pick(offset: Int, value: Long) = PickedValueHandler(item(offset), tab)(value, false)
            // 1450 set to 1 gives its curve 1451 a 4-20mA option at key 2.
            pick(1450, 1)
            assertEquals("Custom 4-20mA Curve", item(1451).options!![2]!!.title)
            // Type 3 on 1500 marks its curve unused and leaves % as the only unit.
            pick(1500, 3)
            assertTrue(item(1501).unSelect)
            assertEquals(listOf("%"), item(1503).options!!.values.map { it.title })
            assertEquals("%", item(1506).unit)
            // The pending value on 1352 shows that the type 0 pick also clears tempX of the
            // following items, not just marks them unused.
            item(1352).tempX = 1
            pick(1350, 0)
            assertTrue((1351..1368).map { item(it) }.all { it.unSelect && it.tempX == null })
        }
    }

    @Test
    fun inputFunctionRefusesDuplicatesAndHidesTheItemsThatFollow() {
        // 1700 is input 1's function, and 1 is Remote Start.
        val c = AppHost.controllerInRange().apply { registers[1700] = 1 }
        with(ConfigScreen(c)) {
            val tab = configTab("Input Port Setting")
            val view = tab.requireView()
            fun input(n: Int) = rows(group(view, "Input $n"))
            assertEquals(listOf("Input 1", "Function: Remote Start", "Active Type: Close to Activate"), input(1))
            assertTrue(input(2).toString(), "Action: Warning" in input(2))

            // Another input's function (input 4) or input 1..3's own stored port is taken.
            for ((n, offset) in listOf(4 to 1745, 1 to 1700)) {
                // Clears the last toast, so each round checks its own refusal.
                ShadowToast.reset()
                tap(group(view, "Input $n"), "Function")
                choose(1)
                assertEquals("This value is already in use", toast())
                // A refused pick leaves tempX null, so nothing is pending.
                assertNull(item(offset).tempX)
            }

            tap(group(view, "Input 2"), "Action")
            choose(1)
            // Input 2's Action item takes 1 as pending.
            assertEquals(1L, item(1717).tempX)
            // Input 1 frees its port and input 2 asks for it before the list is rebuilt: the
            // refusal leaves input 2's following items as they were.
            ShadowToast.reset()
            PickedValueHandler(item(1700), tab)(0, false)
            PickedValueHandler(item(1715), tab)(1, false)
            assertEquals("This value is already in use", toast())
            assertEquals(1L, item(1717).tempX)
            // isShow 1: input 2's Action item stays shown after the refusal.
            assertEquals(1, item(1717).isShow)
            tap(group(view, "Input 2"), "Function")
            // Function 2 is free: picking it hides input 2's Action item and clears its pending 1.
            choose(2)
            assertEquals(2L, item(1715).tempX)
            assertNull(item(1717).tempX)
            assertTrue(input(2).toString(), AppHost.idleUntil { input(2).none { it.startsWith("Action") } })

            tap(group(view, "Input 1"), "Function")
            choose(0)
            // Function 0 on input 1 brings back its Action row with Warning.
            assertTrue(input(1).toString(), AppHost.idleUntil { "Action: Warning" in input(1) })
        }
    }

    @Test
    fun curveItemReadsItsPointsAndWritesTheEditedOnesBack() {
        // Registers 1319..1334 hold the curve: eight x values, then eight y values, so point 0's y
        // is points[8] = 150.
        val points = listOf(0, 20, 40, 60, 80, 100, 120, 140, 150, 130, 110, 90, 70, 50, 30, 0xFFEC)
        val c = AppHost.controllerInRange().apply {
            registers[1300] = 1
            registers[1301] = 1
            points.forEachIndexed { i, v -> registers[1319 + i] = v }
        }
        with(ConfigScreen(c)) {
            val tab = configTab("Sensor Set")
            val curve = text(group(tab.requireView(), "Basic"), "Curve Type")!!.parent as View
            // The chart icon sits in the Curve Type row's parent view.
            curve.findViewById<View>(R.id.iv_chart).apply { assertTrue(isShown) }.performClick()
            val fm = tab.childFragmentManager
            // Eight rows, one per point, once the dialog has read its registers.
            assertTrue(AppHost.idleUntil {
                (dialogView(fm, "janedoe")?.findViewById<RecyclerView>(R.id.epoxy_recycler_view)?.childCount ?: 0) == 8
            })
            val dialog = dialogView(fm, "janedoe")!!
            assertEquals("℃", dialog.findViewById<TextView>(R.id.textView4).text.toString())
            val first = dialog.findViewById<RecyclerView>(R.id.epoxy_recycler_view).getChildAt(0)
            assertEquals("150", first.findViewById<TextView>(R.id.edit_y_content).text.toString())
            // The plus button raises point 0's y from 150 to 151, which is register 1319 + 8.
            first.findViewById<View>(R.id.tv_y_plus).performClick()
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
            // The dialog only closes once the write has been answered.
            assertTrue(AppHost.idleUntil { fm.findFragmentByTag("janedoe") == null })
            // All sixteen registers are written back; only index 8 changes, and 0xFFEC is returned
            // as it was.
            assertEquals(points.toMutableList().apply { this[8] = 151 }, (0 until 16).map { c.registers[1319 + it] })
        }
    }

    /** Shows the curve dialog of the curve item at [offset] as its chart icon does; waits for its rows. */
    private fun ConfigScreen.curve(tab: ConfigTabFragment, offset: Int, rows: Int = 8): View {
        // Shown under the tab's child fragment manager with the janedoe tag, where curveRows and
        // dialogView look for it.
        BleLineChartDialog.instance(item(offset).copy()) {}.show(tab.childFragmentManager, "janedoe")
        assertTrue(AppHost.idleUntil { curveRows(tab.childFragmentManager)?.childCount == rows })
        return dialogView(tab.childFragmentManager, "janedoe")!!
    }

    private fun ConfigScreen.curveRows(fm: FragmentManager) =
        dialogView(fm, "janedoe")?.findViewById<RecyclerView>(R.id.epoxy_recycler_view)

    /**
     * The x and y texts of row i, read from its two edit fields.
     */
    private fun point(rows: RecyclerView, i: Int) =
        listOf(R.id.edit_x_content, R.id.edit_y_content).map { rows.getChildAt(i).findViewById<TextView>(it).text.toString() }

    @Test
    fun curveKeepsItsPointsAcrossCountsAndTenthsAndIsBackAfterRecreation() {
        val points = listOf(0, 20, 40, 60, 80, 100, 120, 140, 150, 130, 110, 90, 70, 50, 30, 10)
        // 1450 and 1451 are the type and curve of the item whose points start at 1469; these x
        // values are in tenths.
        val tenths = listOf(0, 25, 50, 75, 100, 125, 150, 175, 5, 10, 15, 20, 25, 30, 35, 40)
        val c = AppHost.controllerInRange().apply {
            registers[1300] = 1
            registers[1301] = 1
            points.forEachIndexed { i, v -> registers[1319 + i] = v }
            registers[1450] = 2
            registers[1451] = 2
            tenths.forEachIndexed { i, v -> registers[1469 + i] = v }
        }
        with(ConfigScreen(c)) {
            val tab = configTab("Sensor Set")
            // Four points, then three: the third is still the third.
            val spinner = curve(tab, 1301).findViewById<Spinner>(R.id.spinner)
            // Spinner position 2 gives four points, and position 1 gives three.
            spinner.setSelection(2)
            assertTrue(AppHost.idleUntil { curveRows(tab.childFragmentManager)!!.childCount == 4 })
            spinner.setSelection(1)
            assertTrue(AppHost.idleUntil { curveRows(tab.childFragmentManager)!!.childCount == 3 })
            // Point 2 keeps x = points[2] = 40 and y = points[8 + 2] = 110 after the count
            // shrinks.
            assertEquals(listOf("40", "110"), point(curveRows(tab.childFragmentManager)!!, 2))

            // A re-created activity (it drops the link) brings the dialog back with its item.
            val again = host.recreate().get()
            AppHost.idle(500)
            val tabAgain = fragments(again.supportFragmentManager).filterIsInstance<ConfigTabFragment>()
                .first { it.childFragmentManager.findFragmentByTag("janedoe") != null }
            val back = tabAgain.childFragmentManager.findFragmentByTag("janedoe") as BleLineChartDialog
            // The restored dialog still carries the item it was shown with.
            assertEquals(1301, back.item.offset)
            back.dismiss()
            // The re-created activity dropped the link, and the next dialog's reads need it.
            assertTrue("connected again", AppHost.connect(again))

            // Curve 2 of sensor 4 keeps x in tenths: 25 shows as 2.5 and is written back as 25.
            val dialog = curve(tabAgain, 1451)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
            assertTrue(AppHost.idleUntil(8000) { tabAgain.childFragmentManager.findFragmentByTag("janedoe") == null })
            // Confirming the unchanged tenths writes the same sixteen values back.
            assertEquals(tenths, (0 until 16).map { c.registers[1469 + it] })
        }
    }

    @Test
    fun curveWriteTheControllerRefusesKeepsTheDialogOpen() {
        // 1322 is 1319 + 3, the fourth x register, so the curve write gets no answer there.
        val c = controllerRefusing(1322).apply { registers[1300] = 1; registers[1301] = 1 }
        with(ConfigScreen(c)) {
            val tab = configTab("Sensor Set")
            curve(tab, 1301).findViewById<View>(R.id.btn_confirm).performClick()
            // Up to 8000 ms for the unanswered write to end in the failure toast.
            assertTrue(AppHost.idleUntil(8000) { toast() == "Operation failed" })
            AppHost.idle(300)
            assertTrue(tab.childFragmentManager.findFragmentByTag("janedoe") != null)
            // The dialog stays open with its eight rows, so the edits are kept.
            assertEquals(8, curveRows(tab.childFragmentManager)!!.childCount)
        }
    }

    @Test
    fun settingPagesFirstTabIsTheModuleConfigTab() {
        val c = AppHost.controllerInRange().apply { registers[1206] = 1 }
        with(ConfigScreen(c, configSwitch = false)) {
            // With the config switch off, the bottom navigation has no Config entry.
            assertNull(activity.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_config))
            nav(R.id.navigation_setting)
            // The module settings tab moves to the front of the Setting page.
            assertEquals("Module settings", tabLayout(fragments().first { it is PagerSettingFragment }).getTabAt(0)!!.text)
            val view = pull("Module settings").requireView()
            // 1206 at 1 reads as Manual Mode.
            assertTrue(rows(view).toString(), AppHost.idleUntil { "Value: Manual Mode" in rows(group(view, "Power-On Mode")) })
        }
    }

    @Test
    fun settingPagesModuleTabFollowsTheAppLanguageNotTheLocale() {
        // Stores local_language 0 in appPreferences and re-runs AppManager.init, so the app
        // language changes while the device locale stays as it is.
        AppHost.app.getSharedPreferences("appPreferences", 0).edit().putInt("local_language", 0).commit()
        AppManager.init(AppHost.app)
        val c = AppHost.controllerInRange().apply { registers[1206] = 1 }
        with(ConfigScreen(c, configSwitch = false)) {
            nav(R.id.navigation_setting)
            // The tab title, group header and value text all follow that language.
            assertEquals("模块设置", tabLayout(fragments().first { it is PagerSettingFragment }).getTabAt(0)!!.text)
            val view = pull("模块设置").requireView()
            assertTrue(rows(view).toString(), AppHost.idleUntil { "当前值: 手动模式" in rows(group(view, "上电模式")) })
        }
    }
}
