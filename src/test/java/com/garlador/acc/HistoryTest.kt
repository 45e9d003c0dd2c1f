/*
 * Covers the History tab's Records and Analysis pages and the scrolling table adapters under them.
 * Records live in the controller's registers: 10000 holds the count, 10001 the index following the
 * newest record, and record i starts at 10002 + i * 42. A pull-to-refresh on Records reads them,
 * and the rows are read back by binding the page's own adapters. Analysis appends rows from live
 * readings on liveInterval ticks while it is started. Helpers must run in order: connected() (or
 * controllerInRange) assigns controller before record or date write to it, then openHistory, pull
 * and table.
 */
package com.garlador.acc

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlador.acc.manager.AppManager
import com.garlador.acc.ui.helper.Request03
import com.garlador.acc.ui.history.HistoryRemoteEventAnalysisFragment
import com.garlador.hmu.widget.HistoryRemoteEventFragment
import com.garlador.acc.worker.BleWorker
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ControllerStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** History / Records and History / Analysis, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Assigned by connected() or directly by the test; record and date write into it, so it must
     * be set first.
     */
    private lateinit var controller: ControllerStandIn

    private fun connected(): MainActivity {
        controller = AppHost.controllerInRange()
        // Fails with the message "connected" if the link never comes up.
        return AppHost.start().get().also { assertTrue("connected", AppHost.connect(it)) }
    }

    /** Bottom menu History, then the tab of that title; returns the shown page's root. */
    private fun openHistory(main: MainActivity, tab: String): View {
        // Idling lets the pager show History. The tab's title text is found, and its parent, the
        // tab itself, is clicked.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_history
        AppHost.idle(500)
        (AppHost.findText(main.window.decorView, tab)!!.parent as View).performClick()
        AppHost.idle(500)
        // Only the title "Records" picks the event page; any other title is taken as Analysis.
        val page = if (tab == "Records") HistoryRemoteEventFragment::class.java else HistoryRemoteEventAnalysisFragment::class.java
        return shownPage(main, page).requireView()
    }

    /** The History page's tab fragment of that class. */
    private fun shownPage(main: MainActivity, page: Class<*>): Fragment =
        main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.first { page.isInstance(it) }

    /** Row number plus the cells of each table row, bound through the table's own adapters. */
    @Suppress("UNCHECKED_CAST")
    private fun table(page: View): List<List<String>> {
        // Each row gets a fresh holder that is bound by hand, so every position is read whatever
        // the list has laid out. The row number comes from the header TextView, followed by the
        // texts of the inner cell list.
        val rows = page.findViewById<RecyclerView>(R.id.recycler_view_rows)
        val adapter = rows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            val row = adapter.createViewHolder(rows, 0).also { adapter.bindViewHolder(it, position) }.itemView
            val cellsView = row.findViewById<RecyclerView>(R.id.recycler_view_row)
            val cells = cellsView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            listOf(row.findViewById<TextView>(R.id.tv_row_header).text.toString()) + (0 until cells.itemCount).map {
                (cells.createViewHolder(cellsView, 0).also { h -> cells.bindViewHolder(h, it) }.itemView as TextView).text.toString()
            }
        }
    }

    /** A user's pull down on the list. */
    private fun pull(page: View) {
        // A drag from y 5 to 725 in twelve 60 px steps over 250 ms, far enough for the layout to
        // take it as a refresh pull.
        val swipe = page.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val t = SystemClock.uptimeMillis()
        val x = swipe.width / 2f
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0))
        for (i in 1..12) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 5f + i * 60, 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 725f, 0))
        AppHost.idle(400)
        // Robolectric runs the spinner's animation but never calls the view's onAnimationEnd, as
        // the drawing pass does; its end is what starts the refresh.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it is ImageView }
        // The spinner is the layout's first ImageView child. Its private onAnimationEnd is called
        // by reflection, then idle(200) lets the refresh listener run.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        AppHost.idle(200)
    }

    /** Record i at 10002 + i * 42: words (index to value); the rest stay 0. */
    private fun record(i: Int, vararg words: Pair<Int, Int>) =
        words.forEach { (word, value) -> controller.registers[10002 + i * 42 + word] = value }

    /** Date words: year (two digits) low / month high, day low / hour high, minute low / second high. */
    private fun date(i: Int, yy: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) =
        record(i, 1 to (month shl 8 or yy), 2 to (hour shl 8 or day), 3 to (second shl 8 or minute))

    @Test
    fun pullToRefreshReadsTheRecordsNewestFirst() {
        val main = connected()
        // Month 3 and year 24 pack into 3 << 8 | 24 = 792. The table shows the year as 2000 + yy
        // and pads no field with zeros.
        date(0, 24, 3, 5, 14, 7, 9)
        date(1, 24, 12, 31, 23, 59, 58)
        // Two records with index 2 after the newest, so record 1 comes first as row "1", then
        // record 0.
        controller.registers[10000] = 2
        controller.registers[10001] = 2
        val page = openHistory(main, "Records")

        pull(page)
        assertTrue(AppHost.idleUntil { table(page).size == 2 })
        assertEquals(listOf("1", "2024-12-31 23:59:58"), table(page)[0].take(2))
        assertEquals(listOf("2", "2024-3-5 14:7:9"), table(page)[1].take(2))
        // The spinner stops once the reads are done.
        assertFalse(page.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    @Test
    fun recordDecodesBitNamesCurrentSignAndMissingTemperature() {
        val main = connected()
        date(0, 25, 1, 2, 3, 4, 5)
        // Word 4 has bits 0 and 15 set and lists two names; words 6 and 7 set three bits between
        // them; word 8 is 0, shown as "None".
        record(
            0, 4 to 0x8001, 6 to 0x0002, 7 to 0x0003, 8 to 0, 9 to 5230,
            10 to 0xFB1E, 11 to 0xFFFF, 33 to 32767, 34 to 215, 39 to 1
        )
        controller.registers[10000] = 1
        val page = openHistory(main, "Records")
        pull(page)
        assertTrue(AppHost.idleUntil { table(page).size == 1 })

        // Cell 0 is the date; the row number is dropped.
        val cells = table(page)[0].drop(1)
        assertEquals("2025-1-2 3:4:5", cells[0])
        assertEquals("Cell overvoltage、Low SOC、", cells[1])
        assertEquals(
            "Cell undervoltage protection、Short circuit protection、Heater high temperature protection、",
            cells[2]
        )
        assertEquals("None", cells[3])
        // 5230 × 0.1 gives 52.3V. 0xFB1E is 64286 unsigned, or -1250 signed, shown as -12.5A.
        assertEquals(listOf("52.3V", "-12.5A"), cells.subList(4, 6))
        // 32767 shows as "+++℃" in place of a reading, while 215 becomes 21.5℃.
        assertEquals(listOf("+++℃", "21.5℃"), cells.subList(27, 29))
        assertEquals(listOf("On", "Off"), cells.subList(33, 35))
    }

    @Test
    fun fromTwoHundredRecordsTheWritePointerSplitsTheOrder() {
        val main = connected()
        // Record i is dated 2024-1-1 (i / 60):(i % 60):0.
        for (i in 0..200) date(i, 24, 1, 1, i / 60, i % 60, 0)
        // The index 1 makes record 0 the newest. The order runs down from there and wraps: 0, then
        // 200, 199 … 1. Record 200 is dated 3:20 (200 / 60 = 3, 200 % 60 = 20).
        controller.registers[10000] = 201
        controller.registers[10001] = 1
        val page = openHistory(main, "Records")
        pull(page)
        // 201 reads take long, hence the 20 s limit.
        assertTrue(AppHost.idleUntil(20_000) { table(page).size == 201 })

        val dates = table(page).map { it[1] }
        assertEquals(listOf("2024-1-1 0:0:0", "2024-1-1 3:20:0", "2024-1-1 3:19:0"), dates.take(3))
        assertEquals("2024-1-1 0:1:0", dates.last())
    }

    @Test
    fun withoutConnectionPullRequestsNothingAndStopsTheSpinner() {
        // Nothing is connected: the pull must send no request, stop the spinner and leave the
        // table empty.
        controller = AppHost.controllerInRange()
        controller.registers[10000] = 1
        val main = AppHost.start().get()
        val page = openHistory(main, "Records")
        pull(page)
        assertFalse(page.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
        assertEquals(0, table(page).size)
    }

    @Test
    fun updateStatePausesPollingUntilTheNextRequestsCountdownEnds() {
        val main = connected()
        // The live item at offset 0; polling writes register 0 into its x.
        val status = AppManager.rt.liveData.values.first { it.offset == 0 }
        controller.registers[0] = 1
        assertTrue(AppHost.idleUntil { status.x == 1L })

        // With the worker in UPDATE the change to 2 is still unseen after 1.5 s of real time, so
        // polling has stopped.
        main.viewModel.bleWorker.state = BleWorker.State.UPDATE
        Thread.sleep(300)
        controller.registers[0] = 2
        Thread.sleep(1500)
        assertEquals(1L, status.x)

        // A direct request still gets an answer (0, 2), and after it polling updates status again.
        assertArrayEquals(byteArrayOf(0, 2), main.viewModel.bleWorker.sendRequest03(Request03(0, 1)))
        assertTrue(AppHost.idleUntil { status.x == 2L })
    }

    @Test
    fun analysisRecordsLiveReadingsOnEveryOtherTickBetweenStartAndEnd() {
        val main = connected()
        // Registers 101 and 131 set the alarm and the voltage that the Analysis rows copy; 5000
        // shows as 50.0V.
        controller.registers[101] = 1
        controller.registers[131] = 5000
        val volt = AppManager.rt.liveData.values.first { it.offset == 131 }
        assertTrue(AppHost.idleUntil { volt.x == 5000L })
        val page = openHistory(main, "Analysis")
        // The ticks come from the test, so that they can be counted.
        main.viewModel.intervalExecutor.shutdownNow()
        // Each tick bumps liveInterval and idles 60 ms so the page sees every value.
        val ticks = { n: Int -> repeat(n) { main.viewModel.liveInterval.value += 1; AppHost.idle(60) } }

        // Before Start, ticks add no rows.
        ticks(11)
        assertEquals(0, table(page).size)
        page.findViewById<View>(R.id.start).performClick()
        // The tick counter runs 0..10, so eleven ticks hold six even ones.
        ticks(11)
        assertEquals(6, table(page).size)
        // Cells 2 to 5 of the first row are the alarm names, two empty fields and the voltage.
        assertEquals(listOf("Battery Overvoltage、", "None", "None", "50.0V"), table(page)[0].subList(2, 6))

        controller.registers[131] = 5100
        assertTrue(AppHost.idleUntil { volt.x == 5100L })
        ticks(11)
        val rows = table(page)
        // Another six rows, added in front: row 1 is the newest reading at 51.0V and row 12 the
        // oldest at 50.0V.
        assertEquals(12, rows.size)
        assertEquals(listOf("1", "51.0V"), listOf(rows.first()[0], rows.first()[5]))
        assertEquals(listOf("12", "50.0V"), listOf(rows.last()[0], rows.last()[5]))

        // After End, ticks add nothing; Clean empties the table.
        page.findViewById<View>(R.id.end).performClick()
        ticks(11)
        assertEquals(12, table(page).size)
        page.findViewById<View>(R.id.clean).performClick()
        AppHost.idle(100)
        assertEquals(0, table(page).size)
    }

    @Test
    fun pullWhenTheStatusReadGetsNoAnswerStopsTheSpinner() {
        val main = connected()
        val page = openHistory(main, "Records")
        // The controller only answers slave id 2; the app's status read after the pull gets no
        // reply, and the spinner must still stop.
        controller.slaveId = 2 // the controller no longer answers
        pull(page)
        val swipe = page.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        assertTrue(AppHost.idleUntil { !swipe.isRefreshing })
        assertEquals(0, table(page).size)
    }

    @Test
    fun leavingTheRecordsPageWhileItReadsCrashesNothing() {
        val main = connected()
        // Forty records keep the reads going long enough for the detach to happen in the middle of
        // them.
        controller.registers[10000] = 40
        val page = openHistory(main, "Records")
        val fragment = shownPage(main, HistoryRemoteEventFragment::class.java)
        // AppHost.crashes collects what is thrown inside the block; the test expects an empty
        // list.
        val crashes = AppHost.crashes {
            pull(page)
            fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
            // The reads end meanwhile; polling takes its turn again.
            val status = AppManager.rt.liveData.values.first { it.offset == 0 }
            controller.registers[0] = 7
            // Polling coming back shows that the record reads ended even with their page detached.
            assertTrue(AppHost.idleUntil(20_000) { status.x == 7L })
            AppHost.idle(500)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun removingTheRecordsPageWhileARecordIsOnItsWayCrashesNothing() {
        controller = AppHost.controllerInRange()
        // The controller takes 700 ms (less than the 1 s wait) to answer the read of record 1.
        val asked = CountDownLatch(1)
        // The latch opens on an 03 read of register 10044 (10002 + 1 × 42), the start of record 1.
        AppHost.slowInRange(controller, asked) { data -> data[1].toInt() == 3 && (data[2].toInt() and 0xFF shl 8 or (data[3].toInt() and 0xFF)) == 10044 }
        val main = AppHost.start().get().also { assertTrue("connected", AppHost.connect(it)) }
        controller.registers[10000] = 3
        val page = openHistory(main, "Records")
        val fragment = shownPage(main, HistoryRemoteEventFragment::class.java)
        val crashes = AppHost.crashes {
            pull(page)
            assertTrue(asked.await(5, TimeUnit.SECONDS))
            // The page is removed while that reply is pending; the 1.5 s sleep outlasts the 700 ms
            // reply and the 1 s wait.
            fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
            Thread.sleep(1500)
            AppHost.idle(500)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Exact 300 × 40 measure and layout give the children real positions, so scroll offsets can be
     * read.
     */
    private fun View.lay() {
        measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        layout(0, 0, 300, 40)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun rowsKeepOneScrollListenerAndOpenAtTheHeadersScrollWithinTheFirstColumn() {
        // Ten cells c0…c9 and two rows with the same cells; both adapter pairs go through the same
        // checks.
        val cells = List(10) { "c$it" }
        val data = listOf(1 to cells, 2 to cells)
        val tables = listOf<Pair<() -> RecyclerView.Adapter<*>, (RecyclerView) -> RecyclerView.Adapter<*>>>(
            { com.garlador.hmu.widget.TableHeaderAdapter(cells) } to
                { com.garlador.hmu.widget.TableRowAdapter(it).apply { updateDataSet(data) } },
            { com.garlador.acc.ui.history.TableHeaderAdapter(cells) } to
                { com.garlador.acc.ui.history.TableRowAdapter(it).apply { updateDataSet(data) } },
        )
        // RecyclerView's private listener list, read by reflection to count listeners.
        val listeners = RecyclerView::class.java.getDeclaredField("mScrollListeners").apply { isAccessible = true }
        for ((headerOf, rowsOf) in tables) {
            val header = RecyclerView(AppHost.app).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = headerOf()
                lay()
            }
            // The row adapter takes the header list, so its rows follow the header's scroll.
            val rows = rowsOf(header) as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // One row holder bound again and again, as the list recycles it while scrolling.
            val first = rows.createViewHolder(header, 0)
            // Binding one holder four times, alternating positions 0 and 1, must leave exactly one
            // scroll listener on its cell list.
            repeat(4) { rows.bindViewHolder(first, it % 2) }
            val firstCells = first.itemView.findViewById<RecyclerView>(R.id.recycler_view_row)
            assertEquals(1, (listeners.get(firstCells) as List<*>).size)

            // The columns scrolled by 30 px, still within the first one; then a row is bound.
            header.scrollBy(30, 0)
            // The header's first column is now at -30 px, still partly shown.
            assertEquals(-30, header.getChildAt(0).left)
            val later = rows.createViewHolder(header, 0).also { rows.bindViewHolder(it, 1) }
            val laterCells = later.itemView.findViewById<RecyclerView>(R.id.recycler_view_row).apply { lay() }
            // A row bound after the scroll opens at the same -30 px offset instead of at 0.
            assertEquals(-30, laterCells.getChildAt(0).left)
        }
    }
}
