/*
 * Starts the app against a controller whose registers are preset, connects, and waits until
 * register 50's value has reached the live data. It then selects each bottom-navigation page in
 * turn, prints every text in the window and saves the window as a PNG. The registers are filled
 * before the activity starts, so the first poll already reads them.
 */
package com.garlador.acc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.garlador.acc.manager.AppManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (README): MainActivity under Robolectric with the controller stand-in in
 * range, connected; prints what each main page shows and saves its screenshot under
 * target/screenshots/. Run only when named: mvn -q test -Dtest=StartHarness
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class StartHarness {
    @Test
    fun run() {
        val controller = AppHost.controllerInRange()
        mapOf(50 to 1500, 52 to 245, 53 to 270, 95 to 5, 190 to 82, 191 to 350, 192 to 64)
            .forEach { (register, value) -> controller.registers[register] = value }
        AppManager.saveConfigSwitch(true)
        val activity = AppHost.start().get()
        check(AppHost.connect(activity)) { "the stand-in did not connect" }
        // The wait ends once the item at offset 50 holds 1500, the value preset above, which shows
        // that a read of the controller has reached the live data.
        AppHost.idleUntil(10_000) { AppManager.rt.liveData.values.any { it.offset == 50 && it.x == 1500L } }
        AppHost.idle(1000)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val out = File("target/screenshots").apply { mkdirs() }
        listOf(
            "monitor" to R.id.navigation_monitor, "config" to R.id.navigation_config,
            "history" to R.id.navigation_history, "setting" to R.id.navigation_setting
        ).forEach { (page, id) ->
            nav.selectedItemId = id
            // 2 s of real time, so that MainViewModel's 500 ms ticker redraws the page
            AppHost.idleUntil(2000) { false }
            val root: View = activity.window.decorView
            println("== $page: " + AppHost.texts(root).joinToString(" | "))
            // The bitmap takes the window's laid-out size, which the w400dp-h800dp qualifier sets;
            // createBitmap throws if either side is 0.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 is ignored, and each run overwrites the
            // page's file.
            File(out, "$page.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: ${File(out, "$page.png").absolutePath}")
        }
    }
}
