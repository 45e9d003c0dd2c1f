/*
 * Tests the Local settings page of a connected MainActivity: each setting's dialog, the registers
 * it writes, the label read back, and what is saved for the next start. openLocal gives every test
 * a fresh controller with 4321 in register 1203, waits until AppManager.password has that value,
 * then moves through the Setting tab to the Local settings row. click, enter and choose act on
 * whatever dialog ShadowDialog saw last. AppManager keeps its state across tests, so tests that
 * change the slave id or the language call AppManager.init again to see what a restart would load.
 */
package com.garlador.acc

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request06
import com.garlador.acc.ui.helper.makeRequestOfCustomName
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ControllerStandIn

/** Setting / Local (SettingLocalFragment), and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private lateinit var controller: ControllerStandIn

    @After
    fun tearDown() {
        // The name outlives the test (AppManager.init keeps it).
        AppManager.name.value = "ACC1700"
    }

    /** Starts MainActivity, connects (password 4321) and opens Setting -> Local settings. */
    private fun openLocal(): MainActivity {
        controller = AppHost.controllerInRange()
        // Connecting reads the password from this register.
        controller.registers[1203] = 4321
        val main = AppHost.start().get()
        assertTrue("connected", AppHost.connect(main))
        // The password arrives after connecting, so the page is opened only once it has been read.
        assertTrue(AppHost.idleUntil { AppManager.password == 4321L })
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        AppHost.idle(500)
        (AppHost.findText(main.window.decorView, "Local settings")!!.parent as View).performClick()
        AppHost.idle(500)
        return main
    }

    private fun click(main: MainActivity, id: Int): Dialog {
        main.findViewById<View>(id).performClick()
        AppHost.idle(300)
        // Returns the last dialog shown, which is the older one if the click opened none.
        return ShadowDialog.getLatestDialog()
    }

    private fun enter(dialog: Dialog, text: String) {
        dialog.findViewById<EditText>(R.id.edit_text).setText(text)
        // Text prompts are either AlertDialogs with a positive button or custom dialogs with
        // button_ok; both kinds are handled.
        if (dialog is AlertDialog) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        else dialog.findViewById<View>(R.id.button_ok).performClick()
        AppHost.idle(300)
    }

    private fun choose(dialog: Dialog, which: Int) {
        val list = (dialog as AlertDialog).listView
        // Clicks item which in the dialog's list, building its view through the adapter, and then
        // confirms.
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle(300)
    }

    private fun label(main: MainActivity, id: Int) =
        main.findViewById<View>(id).findViewById<TextView>(R.id.tv_value).text.toString()

    @Test
    fun bluetoothNameIsWrittenFrom1230AndReadBackIntoTheLabel() {
        val main = openLocal()
        enter(click(main, R.id.tv_bluetooth_name), "GEN_7")

        assertTrue(AppHost.idleUntil { label(main, R.id.tv_bluetooth_name) == "Bluetooth name: GEN_7" })
        // Two characters go into each word, low byte first: 'G','E' gives 0x4547, 'N','_' gives
        // 0x5F4E, '7' gives 0x0037, and the words through 1239 are zero.
        assertEquals(listOf(0x4547, 0x5F4E, 0x0037, 0, 0, 0, 0, 0, 0, 0), (1230..1239).map { controller.registers[it] })

        val about = click(main, R.id.tv_version)
        assertEquals("About: version 1.0.0.1", about.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun customNameIsCutTo20BytesWithEachPairSwapped() {
        // Twenty-two letters go in, but only the first 20 come out, as ten words, with "AB"
        // becoming 0x4241.
        assertEquals(
            listOf(0x4241, 0x4443, 0x4645, 0x4847, 0x4A49, 0x4C4B, 0x4E4D, 0x504F, 0x5251, 0x5453),
            makeRequestOfCustomName("ABCDEFGHIJKLMNOPQRSTUV")
        )
    }

    @Test
    fun configSwitchAsksThePasswordOnceThenShowsOrHidesTheConfigPage() {
        val main = openLocal()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        assertNull(nav.menu.findItem(R.id.navigation_config))

        val prompt = click(main, R.id.tv_configuration)
        enter(prompt, "1111")
        // A wrong password gives a toast and opens no choice list.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertSame("no choice without the password", prompt, ShadowDialog.getLatestDialog())

        enter(click(main, R.id.tv_configuration), "4321")
        // Item 1 shows the config page, adding a fourth menu item and pager page, and saves
        // is_switch_config as true.
        choose(ShadowDialog.getLatestDialog(), 1)
        assertNotNull(nav.menu.findItem(R.id.navigation_config))
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals("Setting page stays shown", R.id.navigation_setting, nav.selectedItemId)
        val prefs = AppHost.app.getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("is_switch_config", false))

        // The password is remembered: the choice comes at once.
        choose(click(main, R.id.tv_configuration), 0)
        // Item 0 hides the page again and saves false.
        assertNull(nav.menu.findItem(R.id.navigation_config))
        assertEquals(3, pager.adapter!!.itemCount)
        assertFalse(prefs.getBoolean("is_switch_config", true))
    }

    @Test
    fun deviceAddressRefusesOutOfRangeAndSendsLaterFramesToTheNewSlaveId() {
        val main = openLocal()
        val read = { main.viewModel.bleWorker.sendRequest03(Request03(0, 1)) }
        // The controller moves to address 200: frames still go to 1 and get no answer.
        controller.slaveId = 200
        controller.registers[0] = 1600
        // Frames still go to address 1, so no reply comes and the read returns null.
        assertNull(read())

        val dialog = click(main, R.id.tv_device_address)
        // The prompt starts at the current address, 1.
        assertEquals("1", dialog.findViewById<EditText>(R.id.edit_text).text.toString())
        // 248 is refused with a toast, and slaveId stays 1.
        enter(dialog, "248")
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast())
        assertEquals(1, AppManager.slaveId)

        enter(click(main, R.id.tv_device_address), "200")
        assertEquals("Device address: 200", label(main, R.id.tv_device_address))
        // The next read reaches address 200; 1600 is 0x0640.
        assertArrayEquals(byteArrayOf(0x06, 0x40), read())
        val status = AppManager.rt.liveData.values.first { it.offset == 0 }
        // Eight seconds lets the poll reach register 0 at the new address.
        assertTrue("polling", AppHost.idleUntil(8000) { status.x == 1600L })
        // Writes go to the new address as well.
        assertTrue(main.viewModel.bleWorker.sendRequest06(Request06(1300, 9)))
        assertEquals(9, controller.registers[1300])
        // The saved address is the one a restart comes back with.
        AppManager.init(AppHost.app)
        assertEquals(200, AppManager.slaveId)
    }

    @Test
    fun languageIsSavedAndTheAppRestartsOnTheOtherProtocol() {
        val main = openLocal()
        // Language starts at 1; choosing item 0 disconnects straight away.
        assertEquals(1, AppManager.language)
        choose(click(main, R.id.tv_language_change), 0)
        assertEquals(BleState.DisConnected, main.viewModel.bleState.value)
        // Gives a posted restart time to run before the started activity is checked.
        AppHost.idle(1200)

        // The next started activity is ProcessPhoenix, and its single restart intent is
        // MainActivity.
        val rebirth = shadowOf(AppHost.app).nextStartedActivity
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", rebirth.component!!.className)
        val next = rebirth.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(0, AppHost.app.getSharedPreferences("appPreferences", Context.MODE_PRIVATE).getInt("local_language", -1))

        // What the restarted process's Application does: the Chinese protocol file is loaded.
        AppManager.init(AppHost.app)
        // Under language 0, the item at offset 131 takes its title from that file.
        assertEquals("电池总电压", AppManager.rt.liveData.values.first { it.offset == 131 }.title)
    }
}
