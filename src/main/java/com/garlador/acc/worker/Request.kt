/*
 * Builds the Modbus requests for the configuration sections and for the start, load and stop
 * commands. makeRequestOfConfig maps each settings section's title to the function-03 reads that
 * fill it. AppManager.language 0 picks the Chinese title and any other value the English one.
 * mapOf keeps the sections in the order written, so iteration follows this listing.
 */
package com.garlador.acc.worker

import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.helper.Request05

/**
 * The titles are chosen when the map is built, so the map must be rebuilt after the language
 * changes for the other set of keys to appear.
 */
fun makeRequestOfConfig(): Map<String, List<Request03>> {
    return mapOf(
        (
                if (AppManager.language == 0) {
                    "模块设置"
                } else {
                    "Module settings"
                }
                ) to listOf(
            Request03(1200, 16),
        ),
        (
                if (AppManager.language == 0) {
                    "定时器设置"
                } else {
                    "Timers Setting"
                }
                ) to listOf(
            Request03(1002, 14),
            Request03(1150, 3),
        ),
        (
                if (AppManager.language == 0) {
                    "发动机设置"
                } else {
                    "Engine Setting"
                }
                ) to listOf(
            Request03(1100, 50),
            Request03(1150, 35),
            Request03(2600, 6),
        ),
        (
                if (AppManager.language == 0) {
                    "传感器设置"
                } else {
                    "Sensor Set"
                }
                ) to listOf(
            Request03(1300, 50),
            Request03(1350, 20),
            Request03(1400, 40),
            Request03(1450, 20),
            Request03(1500, 19),
            Request03(1600, 40),
            Request03(1640, 13),
        ),
        (
                if (AppManager.language == 0) {
                    "输入口设置"
                } else {
                    "Input Port Setting"
                }
                ) to listOf(
            Request03(1700, 32),
            Request03(1732, 33),
        ),
        (
                if (AppManager.language == 0) {
                    "输出口设置"
                } else {
                    "Relay Outputs Set"
                }
                ) to listOf(
            Request03(1900, 40),
            Request03(1940, 46),
        ),
        (
                if (AppManager.language == 0) {
                    "选择性配置"
                } else {
                    "Alternative Configuration"
                }
                ) to listOf(
            Request03(2000, 32),
        ),
    )
}

/**
 * Each command is a single function-05 request built fresh on every call. Start, stop and load
 * differ only in the first argument (0, 1 and 3), and each passes true.
 */
fun makeRequestOfStart(): Request05 {
    return Request05(0, true)
}

fun makeRequestOfLoad(): Request05 {
    return Request05(3, true)
}

fun makeRequestOfStop(): Request05 {
    return Request05(1, true)
}
