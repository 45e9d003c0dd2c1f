/*
 * Drives CalibrationDialog on a Robolectric-started MainActivity against a ControllerStandIn whose
 * registers the tests preset and then read back. Each test seeds the reading register (the item's
 * offset) and the calibration register (jzoffset), then calls show, which connects the app, shows
 * the dialog and waits until the polled reading appears in the title. It then types a target and
 * clicks buttons through press, which idles so each write reaches the controller. Ratio items (jzk
 * set) write a scaled ratio, offset items (jzk null) add a difference, and register 132 takes the
 * value itself; each test asserts the resulting registers, visibility and toasts.
 */
package com.garlador.acc

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garlador.acc.model.DataType
import com.garlador.acc.model.Item
import com.garlador.acc.model.UiBlockType
import com.garlador.acc.ui.dialog.CalibrationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.ControllerStandIn

/** CalibrationDialog.instance(item), shown from the test (nothing in the app opens it). */
@RunWith(RobolectricTestRunner::class)
class CalibrationTest {
    /**
     * Set at the start of each test; its register map is what the dialog polls and writes.
     */
    private lateinit var controller: ControllerStandIn
    /**
     * Kept so the re-creation test can rebuild the same activity.
     */
    private lateinit var host: ActivityController<MainActivity>

    /** A reading in tenths of a volt at offset; the target jzx is shown scaled by jzk. */
    private fun item(jzoffset: Int, offset: Int = 20, dataType: DataType = DataType.U16, jzx: Long = 230, jzk: Float? = 0.1f) =
        Item(
            title = "Voltage", unit = "V", range = 0, offset = offset, dataType = dataType, k = 0.1f,
            max = 3000, min = 0, step = 1, uiBlockType = UiBlockType.Number, jzx = jzx, jzk = jzk, jzoffset = jzoffset
        )

    /** Connected, the dialog shown on the activity; waits until the polled value is in its title. */
    private fun show(item: Item, title: String): View {
        host = AppHost.start()
        val main = host.get()
        // The dialog only polls once the link is up, so the app connects before the dialog is
        // shown.
        assertTrue("connected", AppHost.connect(main))
        CalibrationDialog.instance(item).show(main.supportFragmentManager, "Calibration")
        // Lets the fragment transaction and the first read settle before the dialog's view is
        // looked up.
        AppHost.idle(300)
        val view = AppHost.dialog(main, "Calibration")!!.requireView()
        // The title is the register times k: 230 * 0.1 shows as 23V.
        assertTrue(title, AppHost.idleUntil { view.findViewById<TextView>(R.id.tv_title).text.toString() == title })
        return view
    }

    /**
     * Clicks the view, then idles 300 ms so the write it starts reaches the controller before the
     * next check.
     */
    private fun press(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        AppHost.idle(300)
    }

    @Test
    fun ratioCalibrationPollsAndWritesSetResetAndZero() {
        // Register 20 (the item's offset) at 230 reads as 23 V, and 9002 holds the ratio 1000.
        controller = AppHost.controllerInRange()
        controller.registers[20] = 230
        controller.registers[9002] = 1000
        val view = show(item(9002), "Voltage(Value: 23V)")

        // Target 25.3 V while 23 V is read: 1000 * 253 * 10 / 2300 = 1100.
        view.findViewById<EditText>(R.id.et_value).setText("25.3")
        press(view, R.id.title_setting)
        // 1100 lies inside 700..1300, so it is written.
        assertTrue(AppHost.idleUntil { controller.registers[9002] == 1100 })

        // The reset button puts the ratio back to 1000.
        press(view, R.id.btn_undo)
        assertTrue(AppHost.idleUntil { controller.registers[9002] == 1000 })

        // The ratio register's zero command goes to the register before it.
        press(view, R.id.zero_calibration)
        assertTrue(AppHost.idleUntil { controller.registers[9001] == 1 })
    }

    @Test
    fun ratioOutside700To1300IsRefused() {
        controller = AppHost.controllerInRange()
        controller.registers[20] = 230
        controller.registers[9004] = 1000
        val view = show(item(9004), "Voltage(Value: 23V)")
        // 1000 * 400 * 10 / 2300 = 1739.
        view.findViewById<EditText>(R.id.et_value).setText("40")
        press(view, R.id.title_setting)
        // 1739 is above 1300, so only the refusal toast appears and 9004 keeps 1000.
        assertTrue(AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "误差太大_不能写入" })
        assertEquals(1000, controller.registers[9004])

        // A zero reading is refused too.
        controller.registers[20] = 0
        val title = view.findViewById<TextView>(R.id.tv_title)
        // Waits for the polled 0V, so the next press uses the new reading.
        assertTrue(AppHost.idleUntil { title.text.toString() == "Voltage(Value: 0V)" })
        // Clears the earlier refusal toast, so the next wait cannot pass on it.
        ShadowToast.reset()
        press(view, R.id.title_setting)
        assertTrue(AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "误差太大_不能写入" })
        assertEquals(1000, controller.registers[9004])
    }

    @Test
    fun dialogIsBackWithItsItemAfterTheActivityIsRecreated() {
        controller = AppHost.controllerInRange()
        controller.registers[20] = 230
        show(item(9002), "Voltage(Value: 23V)")
        // The re-created activity has dropped the link; the dialog polls again once connected.
        val again = host.recreate().get()
        AppHost.idle(300)
        assertTrue("connected again", AppHost.connect(again))
        val title = AppHost.dialog(again, "Calibration")!!.requireView().findViewById<TextView>(R.id.tv_title)
        // The title only comes back if the restored dialog still has its item and polls register
        // 20 again.
        assertTrue(title.text.toString(), AppHost.idleUntil { title.text.toString() == "Voltage(Value: 23V)" })
    }

    @Test
    fun offsetCalibrationAddsTheDifferenceHasNoZeroAndResetsTo0() {
        controller = AppHost.controllerInRange()
        // 976 * 0.1 reads as 97.6 V, and 9007 holds the offset 5.
        controller.registers[20] = 976
        controller.registers[9007] = 5
        val view = show(item(9007, jzx = 100, jzk = null), "Voltage(Value: 97.6V)")
        assertFalse(view.findViewById<View>(R.id.zero_calibration).visibility == View.VISIBLE)

        // 5 + (100 - 97) = 8: the reading is truncated.
        view.findViewById<EditText>(R.id.et_value).setText("100")
        press(view, R.id.title_setting)
        assertTrue(AppHost.idleUntil { controller.registers[9007] == 8 })

        press(view, R.id.btn_undo)
        // The offset reset writes 0, not the ratio reset's 1000.
        assertTrue(AppHost.idleUntil { controller.registers[9007] == 0 })
    }

    @Test
    fun register132TakesTenTimesTheValueWithoutZeroOrReset() {
        controller = AppHost.controllerInRange()
        controller.registers[132] = 9650
        // Reading and calibration use the same register 132: 9650 shows as 965 V.
        val view = show(item(132, offset = 132), "Voltage(Value: 965V)")
        assertFalse(view.findViewById<View>(R.id.zero_calibration).visibility == View.VISIBLE)
        assertFalse(view.findViewById<View>(R.id.btn_undo).visibility == View.VISIBLE)

        view.findViewById<EditText>(R.id.et_value).setText("98")
        press(view, R.id.title_setting)
        // Entering 98 writes 9800, and the success toast is shown.
        assertTrue(AppHost.idleUntil { controller.registers[132] == 9800 })
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun u32ItemReadsTwoRegistersLowWordFirstAndAllOnesShowsPlusSigns() {
        controller = AppHost.controllerInRange()
        controller.registers[40] = 0x86A0
        controller.registers[41] = 0x0001
        // Low word first: 0x0001 << 16 | 0x86A0 = 100000, times 0.1 gives 10000 V.
        val view = show(item(9007, offset = 40, dataType = DataType.U32), "Voltage(Value: 10000V)")
        controller.registers[40] = 0xFFFF
        controller.registers[41] = 0xFFFF
        val title = view.findViewById<TextView>(R.id.tv_title)
        // With both words at 0xFFFF the title shows +++ instead of a number.
        assertTrue(AppHost.idleUntil { title.text.toString() == "Voltage(Value: +++V)" })
    }
}
