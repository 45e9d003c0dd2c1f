/*
 * Checks Item's rules without any connection: setX decoding from raw bytes, string and
 * formatString display, ItemLevelComparator ordering, and the sensor rows built by
 * PagerLiveFragment.readConfigSensor. item() builds U16 Number items at a chosen offset with
 * optional x, bit fields, scale k and options, and decode runs bytes through setX and returns x.
 * Many display rules depend on the offset alone, so the same x shows differently at offsets 50,
 * 52, 55 or 190. AppManager.liveWord is global state; the name test restores it in finally.
 */
package com.garlador.acc

import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.DataType
import com.garlador.acc.model.Item
import com.garlador.acc.model.Option
import com.garlador.acc.model.UiBlockType
import com.garlador.acc.ui.live.PagerLiveFragment
import com.garlador.acc.worker.ItemLevelComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The value rules the Monitor and Config pages rest on: Item decoding and display, ordering, sensor rows. */
@RunWith(RobolectricTestRunner::class)
class ItemRulesTest {
    private fun item(
        offset: Int, type: DataType = DataType.U16, x: Long? = null, bitAt: Int? = null, bitLength: Int? = null,
        k: Float? = null, options: Map<Long, Option>? = null,
    ) = Item(
        title = "t", unit = "", range = 1, offset = offset, dataType = type, bitAt = bitAt, bitLength = bitLength,
        x = x, k = k, uiBlockType = UiBlockType.Number, options = options,
    )

    /**
     * Each Int is cut to a byte, so 0xFE becomes -2.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    /**
     * Runs setX on the item and returns its x; null means setX left no value.
     */
    private fun decode(item: Item, vararg b: Int): Long? = item.apply { setX(bytes(*b)) }.x

    private val status = mapOf(0L to Option("Standby"), 7L to Option("Running"))

    @Test
    fun setXDecodesEachTypeFromItsBytes() {
        // 0x00, 0x08 form the word 0x0008, which has bit 3 set; 0xFFF7 has it clear; bitAt 15 is
        // the top bit of the first byte. Without bitLength there is no value.
        assertEquals(1L, decode(item(0, DataType.BIT, bitAt = 3, bitLength = 1), 0x00, 0x08))
        assertEquals(0L, decode(item(0, DataType.BIT, bitAt = 3, bitLength = 1), 0xFF, 0xF7))
        assertEquals(1L, decode(item(0, DataType.BIT, bitAt = 15, bitLength = 1), 0x80, 0x00))
        assertNull(decode(item(0, DataType.BIT, bitAt = 3), 0x00, 0x08))
        // U8 and S8: bitAt 0 picks the first byte, any other the second.
        assertEquals(254L, decode(item(0, DataType.U8, bitAt = 0), 0xFE, 0x01))
        assertEquals(1L, decode(item(0, DataType.U8, bitAt = 1), 0xFE, 0x01))
        assertEquals(-2L, decode(item(0, DataType.S8, bitAt = 0), 0xFE, 0x01))
        assertEquals(-128L, decode(item(0, DataType.S8, bitAt = 8), 0x01, 0x80))
        // U8 with no bitAt gives no value.
        assertNull(decode(item(0, DataType.U8), 0xFE, 0x01))
        // 16-bit words are big-endian: 0xFFFE is 65534 unsigned, -2 signed.
        assertEquals(65534L, decode(item(0, DataType.U16), 0xFF, 0xFE))
        assertEquals(-2L, decode(item(0, DataType.S16), 0xFF, 0xFE))
        // 32-bit values come low word first.
        assertEquals(0x20001L, decode(item(0, DataType.U32), 0x00, 0x01, 0x00, 0x02))
        assertEquals(0xFFFFFFFFL, decode(item(0, DataType.U32), 0xFF, 0xFF, 0xFF, 0xFF))
        assertEquals(-2L, decode(item(0, DataType.S32), 0xFF, 0xFE, 0xFF, 0xFF))
        // A byte count that does not fit the type gives no value.
        assertNull(decode(item(0, DataType.U16, x = 5), 0, 1, 0, 2))
        assertNull(decode(item(0, DataType.S32, x = 5), 0, 1))
    }

    @Test
    fun stringShowsSentinelsOptionsScaleAndMask() {
        // Asserted in order: 32767 is "+++" at 52, 194 and S16 58, but plain at 50 and 55. 32766
        // is "###" at 54, 190, 50 and 80, as is 2147483646 at S32 86. An x with no option key, or
        // no x, gives "- -". k scales 245 to 24.5, and 1209 is masked.
        val shown = listOf(
            item(52, x = 32767), item(54, x = 32766), item(55, x = 32767),
            item(190, x = 32766), item(194, x = 32767), item(58, DataType.S16, x = 32767),
            item(50, x = 32766), item(50, x = 32767), item(80, x = 32766), item(86, DataType.S32, x = 2147483646),
            item(94, x = 7, options = status), item(94, x = 3, options = status), item(94, options = status),
            item(52, x = 245, k = 0.1f), item(1209, x = 318),
        ).map { it.string() }
        assertEquals(
            listOf("+++", "###", "32767", "###", "+++", "+++", "###", "32767", "###", "###", "Running", "- -", "- -", "24.5", "****"),
            shown
        )
        // The pending value is shown for temp, the masked password included.
        assertEquals("318", item(1209, x = 1).apply { tempX = 318 }.string(true))
        assertEquals("Standby", item(94, x = 7, options = status).apply { tempX = 0 }.string(true))
    }

    @Test
    fun stringOfNameAndSelectMoreOffsets() {
        // Sensor3 is read at offset 1435 and Input4 at 1750.
        AppManager.liveWord["Sensor3"] = "Oil"
        AppManager.liveWord["Input4"] = "Pump"
        try {
            assertEquals("Oil", item(1435).string())
            assertEquals("Pump", item(1750).string())
        } finally {
            AppManager.liveWord.remove("Sensor3")
            AppManager.liveWord.remove("Input4")
        }
        // Each option key is a bit of the value; every set bit is listed.
        val bits = mapOf(0L to Option("A"), 2L to Option("C"), 3L to Option("D"))
        // 0b1101 has bits 0, 2 and 3 set, giving A, C and D, each followed by a comma. In 0b0110,
        // bit 1 has no option, so only C shows. With no options at all the result is "- -".
        assertEquals("A,C,D,", item(1920, x = 0b1101, options = bits).string())
        assertEquals("C,", item(1945, x = 0b0110, options = bits).string())
        assertEquals("A,", item(1930, x = 0, options = bits).apply { tempX = 1 }.string(true))
        assertEquals("- -", item(1920, x = 1).string())
    }

    @Test
    fun formatStringAddsUnitsForOffsets190To194() {
        // 25 °C is 77 °F (25 × 9 / 5 + 32). Sentinels turn into four marks per unit, joined by
        // commas.
        assertEquals("25 ℃ 77℉", item(190, x = 25).formatString(false, 0))
        assertEquals("++++℃,++++℉", item(190, x = 32767).formatString(false, 0))
        assertEquals("####℃,####℉", item(194, x = 32766).formatString(false, 0))
        // 200 kPa shows as 2 bar and 29 psi.
        assertEquals("200 kPa 2bar 29psi", item(191, x = 200).formatString(false, 0))
        assertEquals("++++kPa,++++bar,++++psi", item(193, x = 32767).formatString(false, 0))
        assertEquals("####kPa,####bar,####psi", item(191, x = 32766).formatString(false, 0))
        // Fuel: litres of the tank capacity only when they are to be shown.
        assertEquals("50 % 100L", item(192, x = 50).formatString(true, 200))
        assertEquals("50 %", item(192, x = 50).formatString(false, 200))
        assertEquals("++++% ++++L", item(192, x = 32767).formatString(true, 200))
        assertEquals("####%", item(192, x = 32766).formatString(false, 200))
        // Offsets outside these rules fall back to the option title.
        assertEquals("Running", item(94, x = 7, options = status).formatString(true, 200))
    }

    @Test
    fun levelComparatorPutsHighestLevelFirstAndKeepsTies() {
        // The order goes by the level of option 1, highest first. The item with no options and the
        // event with a null level go last, keeping their input order, because sortedWith is
        // stable.
        fun event(name: String, level: Int?) = item(1, options = mapOf(0L to Option("off"), 1L to Option(name, level)))
        val events = listOf(event("a", 1), event("b", 3), item(1), event("d", 2), event("e", null))
        assertEquals(
            listOf("b", "d", "a", null, "e"),
            events.sortedWith(ItemLevelComparator()).map { it.options?.get(1)?.title }
        )
    }

    @Test
    fun readConfigSensorFormatsByTypeAndUnit() {
        // The fragment is never attached; only readConfigSensor is called on it.
        val live = PagerLiveFragment()
        fun row(type: Int, x: Long, unit: Int = 0, isShow: Boolean = false) =
            live.readConfigSensor(type, 1, unit, item(58, DataType.S16, x = x), isShow, 200)

        // Not configured: greyed, value dropped.
        for ((type, curve) in listOf(0 to 1, 1 to 0)) {
            val sensor = item(58, DataType.S16, x = 25)
            assertEquals("- -", live.readConfigSensor(type, curve, 0, sensor, false, 200))
            assertTrue(sensor.unSelect)
            assertNull(sensor.x)
        }
        // A configured sensor clears a previous unSelect and is shown with the temperature format.
        val configured = item(58, DataType.S16, x = 25).apply { unSelect = true }
        assertEquals("25 ℃ 77℉", live.readConfigSensor(1, 1, 0, configured, false, 200))
        assertFalse(configured.unSelect)
        // Type 1 is temperature, 2 pressure (unit 3 gives MPa, 0 gives kPa) and 3 fuel. The
        // sentinel texts here differ from the ones formatString uses.
        assertEquals(
            listOf(
                "####°C,####°F", "1MPa,10bar,145psi", "++++°MPa,++++bar,++++psi",
                "250kPa,2.5bar,36.25psi", "####kPa,####bar,####psi",
                "50 % 100L", "50 %", "++++% ++++L", "####%",
            ),
            listOf(
                row(1, 32766), row(2, 10, unit = 3), row(2, 32767, unit = 3),
                row(2, 250), row(2, 32766),
                row(3, 50, isShow = true), row(3, 50), row(3, 32767, isShow = true), row(3, 32766),
            )
        )
    }
}
