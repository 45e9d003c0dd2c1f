/*
 * Drives the configuration screen against a controller to check the write flow: the password
 * prompt, a full read that turns the dialog's title to "Write", the list of changes with undo, the
 * write itself and the failure paths. Each test presets registers, edits values through
 * ConfigScreen's helpers, and then checks both the app's items and the controller's registers. For
 * an item, x is the value read and tempX the pending one.
 */
package com.garlador.acc

import android.content.DialogInterface.BUTTON_NEUTRAL
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WriteTest {

    /**
     * Waits up to 10 s for the dialog's title to read "Write", which comes once the read of all
     * values has finished. It then idles 400 ms more whatever the outcome and returns whether the
     * title appeared.
     */
    private fun ConfigScreen.synced(dialog: View) =
        AppHost.idleUntil(10000) { dialog.findViewById<TextView>(R.id.tv_title).text.toString() == "Write" }
            .also { AppHost.idle(400) }

    /** Toolbar Write as the user reaches it: the toolbar shows it after a page change. */
    private fun ConfigScreen.toolbarWrite(): View {
        nav(R.id.navigation_monitor)
        nav(R.id.navigation_config)
        return activity.findViewById<View>(R.id.toolbar_tv_write).apply {
            assertEquals(View.VISIBLE, visibility)
            // The click opens the password prompt, and the 300 ms idle lets it appear before the
            // caller types. The view is returned so that a test can click Write again after a
            // wrong password.
            performClick()
            AppHost.idle(300)
        }
    }

    @Test
    fun toolbarWriteAsksThePasswordReadsAllAndWritesPendingValuesWith06() {
        // Register 2601 is left unset and reads 0, so Maintenance Interval (2600 low word, 2601
        // high) starts at 100. Register 1002 = 7 is never edited; seeing it later in item(1002).x
        // proves the read covered every value.
        val c = AppHost.controllerInRange().apply { registers[2600] = 100; registers[1102] = 1500; registers[1002] = 7 }
        with(ConfigScreen(c)) {
            val engine = configTab("Engine Setting").requireView()
            tap(group(engine, "Maintenance Interval"), "Value:")
            enter("70000", R.id.et_value)
            tap(group(engine, "Rated Speed"), "Value:")
            enter("1800", R.id.et_value)

            val write = toolbarWrite()
            // A wrong password shows a toast and opens no WriteConf dialog, so Write must be
            // clicked again.
            enter("318")
            assertEquals("Wrong password", toast())
            assertNull(AppHost.dialog(activity, "WriteConf"))
            write.performClick()
            AppHost.idle(300)
            enter(password)

            val dialog = dialogView(activity.supportFragmentManager, "WriteConf")!!
            assertTrue(synced(dialog))
            assertEquals(7L, item(1002).x)
            // The row for a changed value shows old => new with its unit, as in 100h => 70000h.
            assertTrue(rows(dialog).toString(), rows(dialog).containsAll(
                listOf("Maintenance Interval/Engine:", "\t\t100h => 70000h", "Rated Speed/Engine:")
            ))
            (text(dialog, "Rated Speed")!!.parent as View).findViewById<View>(R.id.tv_undo).performClick()
            // Undo on Rated Speed removes its row and its pending value, so the write below leaves
            // register 1102 at 1500.
            assertTrue(AppHost.idleUntil { text(dialog, "Rated Speed") == null })
            assertNull(item(1102).tempX)

            dialog.findViewById<View>(R.id.button_ok).performClick()
            assertTrue(AppHost.idleUntil(8000) { AppHost.dialog(activity, "WriteConf") == null })
            assertEquals("Write complete", toast())
            // 70000 = 0x0001_1170: low word first.
            assertEquals(listOf(0x1170, 1, 1500), listOf(c.registers[2600], c.registers[2601], c.registers[1102]))
            assertEquals(70000L, item(2600).x)
        }
    }

    @Test
    fun dialogsWriteButtonWritesOnlyItsItem() {
        val c = AppHost.controllerInRange().apply { registers[1206] = 2 }
        with(ConfigScreen(c)) {
            val tab = configTab("Module settings")
            tap(group(tab.requireView(), "Power-On Mode"), "Value:")
            choose(1)
            tap(tab.requireView(), "Override Mode")
            // The neutral button confirms the Override Mode choice and, after the password, leads
            // to a BleWrite dialog on the tab for that item alone.
            choose(1, BUTTON_NEUTRAL)
            enter(password)

            val dialog = dialogView(tab.childFragmentManager, "BleWrite")!!
            assertTrue(synced(dialog))
            // Only one heading row appears, for Override Mode, even though Power-On Mode is
            // pending too.
            assertEquals(rows(dialog).toString(), listOf("Override Mode/Module:"), rows(dialog).filter { it.endsWith(":") })
            dialog.findViewById<View>(R.id.button_ok).performClick()
            assertTrue(AppHost.idleUntil(8000) { item(1208).tempX == null })
            // Register 1208 got 1 and 1206 kept 2: the Power-On Mode edit was not written and
            // stays pending.
            assertEquals(listOf(1, 2), listOf(c.registers[1208], c.registers[1206]))
            assertEquals(1L, item(1206).tempX)
            assertTrue(AppHost.idleUntil { tab.childFragmentManager.findFragmentByTag("BleWrite") == null })
            assertEquals("Write complete", toast())
        }
    }

    @Test
    fun aTwoRegisterValueWhoseHighHalfIsRefusedStaysPending() {
        // The assertions expect the write of this two-register value not to complete, so none of
        // it is taken as written.
        val c = controllerRefusing(2601).apply { registers[2600] = 100 }
        with(ConfigScreen(c)) {
            val engine = configTab("Engine Setting").requireView()
            tap(group(engine, "Maintenance Interval"), "Value:")
            enter("70000", R.id.et_value)
            toolbarWrite()
            enter(password)
            val dialog = dialogView(activity.supportFragmentManager, "WriteConf")!!
            assertTrue(synced(dialog))
            val ok = dialog.findViewById<Button>(R.id.button_ok).apply { performClick() }
            // OK turning enabled again marks the end of the attempt. x keeps the 100 that was
            // read, and both the pending 70000 and its row remain, so OK can be pressed again.
            assertTrue(AppHost.idleUntil(8000) { ok.isEnabled })
            assertEquals(listOf(100L, 70000L), listOf(item(2600).x, item(2600).tempX))
            assertTrue(rows(dialog).toString(), "Maintenance Interval/Engine:" in rows(dialog))
        }
    }

    @Test
    fun failedReadOffersARetryAndDiscardDropsEveryPendingValue() {
        val c = AppHost.controllerInRange().apply { registers[1206] = 2; registers[1002] = 7 }
        with(ConfigScreen(c)) {
            // The pending values are set directly on the items before the dialog opens.
            item(1206).tempX = 1
            item(1002).tempX = 9
            // The controller answers only frames for its own slave id, so with 9 the app's
            // requests go unanswered and the read fails; after it is set back to 1, the retry
            // succeeds.
            c.slaveId = 9
            toolbarWrite()
            enter(password)
            val dialog = dialogView(activity.supportFragmentManager, "WriteConf")!!
            assertTrue(AppHost.idleUntil(8000) { dialog.findViewById<TextView>(R.id.tv_title).text.toString() == "Read failed" })
            assertEquals("Read failed", toast())

            c.slaveId = 1
            dialog.findViewById<Button>(R.id.button_ok).apply { assertTrue(isEnabled) }.performClick()
            assertTrue(synced(dialog))
            assertEquals(2, rows(dialog).count { it.endsWith(":") })

            // The neutral button discards: the dialog closes, both pending values are cleared and
            // no register is written.
            dialog.findViewById<View>(R.id.button_neutral).performClick()
            AppHost.idle(300)
            assertNull(AppHost.dialog(activity, "WriteConf"))
            assertEquals(listOf(null, null), listOf(item(1206).tempX, item(1002).tempX))
            assertEquals(listOf(2, 7), listOf(c.registers[1206], c.registers[1002]))
        }
    }
}
