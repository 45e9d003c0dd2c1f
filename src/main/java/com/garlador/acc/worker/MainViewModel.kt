/*
 * Holds the Bluetooth connection state and the flows the screens read, and keeps two single-thread
 * schedulers running from construction until onCleared. One scheduler stamps liveInterval with the
 * uptime every 500 ms. The other, every 800 ms while not DisConnected, publishes the highest
 * option-1 level among events with x equal to 1, alternating it with 0 so the level blinks. The
 * bleWorker callback takes Request03 replies: while Connected, ten fixed offsets are decoded into
 * text and stored in AppManager.liveWord, and all other Request03 replies go to
 * AppManager.rt.flush. Replies that are not Request03 are ignored.
 */
package com.garlador.acc.worker

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.model.Section
import com.garlador.acc.model.Tabs
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.Request03
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class MainViewModel : ViewModel() {
    /**
     * While this is DisConnected the 800 ms task skips its work, so liveEventLevel keeps whatever
     * value it last had.
     */
    var bleState = MutableStateFlow(BleState.DisConnected)
    val liveInterval = MutableStateFlow(0L)
    val inputPort = HashMap<Int, Int>()
    /**
     * Cycles 0 to 3, and only its parity is read.
     */
    private var tick = 0
    val blueToothName = "ACC1700"
    lateinit var service: BluetoothGattService
    lateinit var characteristic: BluetoothGattCharacteristic
    /**
     * Seeded once from AppManager.configSwitch when the view model is built.
     */
    var changeConfigTab = MutableStateFlow(AppManager.configSwitch)
    var passwordInController = 0L
    private val executor = ScheduledThreadPoolExecutor(1)
    val liveEventLevel = MutableStateFlow(0)
    var cusLineSize = 8

    /**
     * The first stamp lands 500 ms after construction, and every 500 ms after that the flow gets a
     * new value.
     */
    val intervalExecutor = ScheduledThreadPoolExecutor(1).apply {
        scheduleAtFixedRate({
            liveInterval.update { SystemClock.uptimeMillis() }
        }, 500, 500, TimeUnit.MILLISECONDS)
    }

    init {
        executor.scheduleWithFixedDelay({
            if (bleState.value != BleState.DisConnected) {
                // groupBy followed by flatten keeps every event but places those sharing a class2
                // next to each other. The sort is stable, so events with equal levels stay in that
                // grouped order.
                val liveEvent = AppManager.rt.events.values.groupBy { it.class2 }
                    .values.flatten().filter { it.x == 1L }
                    .sortedWith(ItemLevelComparator())
                if (liveEvent.isNotEmpty()) {
                    // tick runs 1, 2, 3, 0, so even ticks show the top level and odd ticks show 0.
                    // The level therefore toggles every 800 ms.
                    tick = (tick + 1) % 4
                    // A missing option-1 level publishes 0 here, even though the comparator ranks
                    // a missing level as 1.
                    var level = if (tick % 2 == 0) liveEvent[0].options?.get(1)?.level ?: 0 else 0
                    liveEventLevel.update { level }
                } else {
                    liveEventLevel.update { 0 }
                }
            }
        }, 0, 800, TimeUnit.MILLISECONDS)
    }

    /**
     * Built once from AppManager.rt.config, mapping each tab to a Section built from class1 and
     * then to class2 groups. A null class1 or class2 falls into the same bucket as "".
     */
    val tabs = MutableStateFlow(
        Tabs(System.currentTimeMillis(),
            AppManager.rt.config.mapValues { tab ->
                tab.value.values.groupBy { Section(it.class1 ?: "") }
                    .mapValues {
                        it.value.groupBy { item -> item.class2 ?: "" }.toMutableMap()
                    }.toMutableMap()
            }.toMutableMap()
        )
    )

    val bleWorker = BleWorker { request, bytes ->
        if (request is Request03) {
            // A reply is decoded only when the offset is 1335 or more and the state is exactly
            // Connected. Any other reply, including one with null bytes, goes to flush.
            if (request.offset >= 1335 && bleState.value == BleState.Connected) {
                val list = ArrayList<Int>()
                // When bytes is null inside this branch, nothing is stored and nothing is flushed.
                bytes?.let { bytes ->
                    when (request.offset) {
                        1335 -> {
                            // Each 2-byte chunk becomes one Int. stringConversion reads the first
                            // ten of them, so a reply carries 20 bytes per string.
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Sensor1"] = stringConversion(list)
                        }
                        1385 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Sensor2"] = stringConversion(list)
                        }
                        1435 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Sensor3"] = stringConversion(list)
                        }
                        1485 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Sensor4"] = stringConversion(list)
                        }
                        1535 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Sensor5"] = stringConversion(list)
                        }
                        1705 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Input1"] = stringConversion(list)
                        }
                        1720 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Input2"] = stringConversion(list)
                        }
                        1735 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Input3"] = stringConversion(list)
                        }
                        1750 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Input4"] = stringConversion(list)
                        }
                        1765 -> {
                            bytes.toList().chunked(2).forEach { list.add(ByteHelper.INT16_AB(it.toByteArray())) }
                            AppManager.liveWord["Input5"] = stringConversion(list)
                        }
                        else -> AppManager.rt.flush(request, bytes)
                    }
                }
            } else AppManager.rt.flush(request, bytes)
        }
    }

    // Decodes ten byte-swapped words; 0xF0..0xFF lead bytes select a character from the word tables.
    private fun stringConversion(list: ArrayList<Int>): String {
        var text = ""
        var pendingLead = 0
        (0 until 10).forEach { i ->
            val uint = (
                    list[i].and(0xffff).and(0x0000ff)
                .shl(8)).or((list[i].and(0xffff).and(0x00ff00))
                .ushr(8))
            // With no pending lead, a word whose swapped value is 0xF000 or above is one whole
            // table character. Otherwise it is two plain byte characters.
            if (pendingLead == 0) {
                if (uint >= 0xf000) {
                    // For example, 0xFB10 gives index (251-250)<<8 | 0x10 = 0x110 in
                    // bluetoothWord, and 0xF305 gives 3<<8 | 5 = 0x305 in bluetoothAppendWord.
                    if (uint >= 0xfa00)
                        AppManager.bluetoothWord
                            .getOrNull((uint.ushr(8) - 250).shl(8).or(0xff.and(uint))).let {
                                // An entry that is not found adds two spaces in its place.
                                text += it?.toString() ?: "  "
                            }
                    else AppManager.bluetoothAppendWord
                        .getOrNull((uint.ushr(8) - 240).shl(8).or(0xff.and(uint))).let {
                            text += it?.toString() ?: "  "
                        }
                } else {
                    text += uint.ushr(8).toChar()
                    // A low byte of 0xF0 or above starts a character that is split across words.
                    // It is kept in pendingLead and finished by the next word's high byte.
                    if (0xf0.and(uint) >= 0xf0) pendingLead = 0xff.and(uint)
                    else text += (uint.and(0xff)).toChar()
                }
            } else {
                // The pending lead supplies the table row and this word's high byte supplies the
                // column. For example, a lead of 0xFB followed by a high byte of 0x20 gives index
                // 0x120.
                if (pendingLead >= 0xfa)
                    AppManager.bluetoothWord
                        .getOrNull((uint.ushr(8)).or((pendingLead - 250).shl(8)))
                        .let { text += it?.toString() ?: "  " }
                else AppManager.bluetoothAppendWord
                    .getOrNull(uint.ushr(8).or((pendingLead - 240).shl(8)))
                    .let { text += it?.toString() ?: "  " }
                // A low byte that is also a lead stays pending, so a lead on the tenth word adds
                // nothing to the text.
                if (0xf0.and(uint) >= 0xf0) pendingLead = 0xff.and(uint)
                else {
                    text += (uint.and(0xff)).toChar()
                    pendingLead = 0
                }
            }
        }
        // Removes leading and trailing padding (NUL included), and the spaces added for missing entries.
        return text.trim { it <= ' ' }
    }

    private fun enterWriteState() {
    }

    override fun onCleared() {
        // shutdownNow also cancels the repeating tasks, so neither flow gets updated after the
        // view model is cleared.
        executor.shutdownNow()
        intervalExecutor.shutdownNow()
        bleWorker.shutDown()
    }
}
