/*
 * Test helpers that run MainActivity under Robolectric against a ControllerStandIn registered with
 * StandInPeripherals under ADDRESS. controllerInRange or slowInRange sets up the peripheral, start
 * builds and resumes the activity, connect drives the toolbar and the BleScan dialog, and idle and
 * idleUntil move the paused main looper forward while background threads get real time.
 * lastStarted links successive start calls so the older activity's worker is stopped first.
 */
package com.garlador.acc

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.clj.fastble.BleManager
import com.clj.fastble.StandInPeripheral
import com.clj.fastble.StandInPeripherals
import com.garlador.acc.model.BleState
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.ControllerStandIn
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * The host's part: puts a controller stand-in in range as a named BluetoothDevice, grants what
 * MainActivity asks for, starts it and drives the main looper.
 */
object AppHost {
    const val ADDRESS = "00:11:22:33:44:55"
    /**
     * connect looks for this exact text in the scan dialog, and controllerInRange gives the device
     * this name.
     */
    const val NAME = "ACC1700-TEST"

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A fresh stand-in in range; the previous one and any old link are dropped. */
    fun controllerInRange(rssi: Int = -60): ControllerStandIn {
        // Dropping links first means a new test never starts already connected.
        BleManager.getInstance().disconnectAllDevice()
        StandInPeripherals.remove(ADDRESS)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(ADDRESS)
        shadowOf(device).setName(NAME)
        val controller = ControllerStandIn()
        StandInPeripherals.add(device, controller, rssi)
        // Both the newer Bluetooth permissions and the location ones are granted, so permission
        // checks pass on whichever SDK level the test runs.
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLocationEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        return controller
    }

    /**
     * Puts in range a peripheral that answers as controller does, but takes 700 ms (less than the
     * 1 s wait) to answer a frame that slow matches; asked opens at the first such frame.
     */
    fun slowInRange(controller: ControllerStandIn, asked: CountDownLatch, slow: (ByteArray) -> Boolean) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
        // Delegation forwards every other call to controller; only onWrite is wrapped.
        StandInPeripherals.add(device, object : StandInPeripheral by controller {
            override fun onWrite(characteristic: BluetoothGattCharacteristic, data: ByteArray): ByteArray? {
                if (slow(data)) {
                    // Counting down before sleeping lets the test act while the reply is still
                    // pending.
                    asked.countDown()
                    Thread.sleep(700)
                }
                return controller.onWrite(characteristic, data)
            }
        })
    }

    /** Runs block and returns what reached an uncaught-exception handler meanwhile (an app crash). */
    fun crashes(block: () -> Unit): List<Throwable> {
        val caught = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler to Thread.getDefaultUncaughtExceptionHandler()
        val record = Thread.UncaughtExceptionHandler { _, e -> synchronized(caught) { caught += e } }
        // A thread's own handler takes precedence over the default one, so both are set to catch
        // crashes on main and on other threads.
        main.uncaughtExceptionHandler = record
        Thread.setDefaultUncaughtExceptionHandler(record)
        // Restored in finally even if block throws; that exception then propagates and nothing is
        // returned.
        try { block() } finally {
            main.uncaughtExceptionHandler = before.first
            Thread.setDefaultUncaughtExceptionHandler(before.second)
        }
        return caught
    }

    private var lastStarted: MainActivity? = null

    /** Starts MainActivity; the worker of the one started before stops polling first. */
    fun start(): ActivityController<MainActivity> {
        // Done first so only the newest activity's worker talks to the peripheral.
        lastStarted?.viewModel?.bleWorker?.shutDown()
        // setup() drives the activity through create, start and resume; idle(300) then lets posted
        // work run.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also {
            lastStarted = it.get()
            idle(300)
        }
    }

    /** Runs the main looper for ms of its clock while background threads get real time too. */
    fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            // Work goes in slices of at most 50 ms: idle(120) runs 50, 50 and 20, with 5 ms of
            // real sleep after each so worker threads can post results.
            val step = minOf(left, 50L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(5)
            left -= step
        }
    }

    /** Idles until condition holds, at most timeoutMs; returns whether it held. */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        // The limit is wall-clock time; each failed check also moves the looper clock 50 ms.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            idle(50)
        }
        return condition()
    }

    fun dialog(activity: MainActivity, tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    /** Toolbar Connect, then the stand-in's row in the device dialog; waits for Connected. */
    fun connect(activity: MainActivity): Boolean {
        activity.findViewById<View>(R.id.toolbar_tv_connect).performClick()
        // The looper time gives the scan a chance to list the device before the dialog is read.
        idle(1200)
        val list = dialog(activity, "BleScan")?.requireView() ?: return false
        findText(list, NAME) ?: return false
        // findViewById returns the first tv_connect, so this connects the first listed row.
        list.findViewById<View>(R.id.tv_connect).performClick()
        return idleUntil { activity.viewModel.bleState.value == BleState.Connected }
    }

    /**
     * Depth-first; a view that is not VISIBLE hides its whole subtree, and blank texts are
     * dropped.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * First exact match in child order; unlike texts it also looks inside hidden views.
     */
    fun findText(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
