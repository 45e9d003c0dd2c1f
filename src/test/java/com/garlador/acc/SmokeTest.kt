package com.garlador.acc

import com.garlador.acc.manager.AppManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun startsConnectsPolls() {
        val controller = AppHost.controllerInRange()
        controller.registers[0] = 1500
        val activity = AppHost.start().get()
        println("TEXTS: " + AppHost.texts(activity.window.decorView))
        assertTrue("connected", AppHost.connect(activity))
        assertTrue("polled", AppHost.idleUntil(5000) { AppManager.rt.liveData.values.any { it.offset == 0 && it.x == 1500L } })
        println("TEXTS: " + AppHost.texts(activity.window.decorView))
    }
}
