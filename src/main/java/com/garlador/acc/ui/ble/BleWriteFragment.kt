/*
 * A dialog that reads the device's current configuration over BLE, lists the items whose pending
 * value (tempX) differs from the stored one (x), and writes those changes back. When the view is
 * created, synchronizeConfigurations sends every read request in turn and flushes each reply into
 * AppManager.rt. Only after it succeeds does the OK button write instead of syncing again.
 * findToModify is the one source of the pending list for the write loop, the row rendering and the
 * completion check. Each change bumps viewModel.tabs with a new timestamp, and that flow drives
 * the rerenders.
 */
package com.garlador.acc.ui.ble

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.inSpans
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentBleWriteBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.Item
import com.garlador.acc.ui.helper.ByteHelper
import com.garlador.acc.ui.helper.NoTitleDialogFragment
import com.garlador.acc.ui.helper.Request06
import com.garlador.acc.worker.makeRequestOfConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BleWriteFragment : NoTitleDialogFragment(R.layout.fragment_ble_write) {
    private val vb by viewBinding(FragmentBleWriteBinding::bind)

    /**
     * True from the start of a write until 500 ms after it ends; each row model receives it so
     * rows can reflect the writing state.
     */
    private var ifWriting = false
    /**
     * Set only after every read request got a reply. Until then OK reruns the sync and the tabs
     * observer skips rerendering.
     */
    private var synchronized = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.buttonCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        vb.buttonNeutral.setOnClickListener {
            // Discards every pending change in scope (the single item or all items), then bumps
            // tabs so observers see it.
            findToModify().forEach { it.tempX = null }

            // A fresh timestamp makes the new state unequal to the old one, so the state flow
            // emits it.
            viewModel.tabs.update { it.copy(System.currentTimeMillis()) }
            dismissAllowingStateLoss()
        }

        vb.buttonOk.setOnClickListener {
            if (!synchronized) {
                synchronizeConfigurations()
                return@setOnClickListener
            }

            val items = findToModify()

            // && binds tighter than ||, so this is (createNew and the name is not "ACC1700") or
            // there are pending items. With createNew true, name "ACC1700" and nothing pending,
            // the dialog just closes. Another name with createNew true still runs the write path,
            // over an empty list.
            if (requireArguments().getBoolean(CREATE_NEW) && AppManager.name.value != "ACC1700" || items.isNotEmpty()) {
                ifWriting = true

                // Buttons are disabled and rows redrawn with ifWriting set before any request goes
                // out, so a second press cannot start a parallel write.
                vb.buttonOk.isEnabled = false
                vb.buttonNeutral.isEnabled = false
                updateEpoxy()

                // Items are written one after another on IO. A rejected item keeps its tempX and
                // stays in the list.
                lifecycleScope.launch(Dispatchers.IO) {
                    items.forEach { item ->
                        val tempX = item.tempX ?: return@forEach

                        // 32-bit values span two registers, written one by one
                        if (item.numberOfRegisters() == 2) {
                            // The item counts as written only when both halves are accepted; a
                            // rejected low half stops the high half from being sent.
                            if (ByteHelper.UINT32_CDAB_TO_SHORTS(tempX).withIndex().all { (index, x) ->
                                viewModel.bleWorker.sendRequest06(Request06(item.offset + index, x))
                            }) {
                                item.x = tempX

                                item.tempX = null
                                viewModel.tabs.update { it.copy(System.currentTimeMillis()) }
                            }
                        } else {
                            // A single-register item is sent as one request at its own offset. x
                            // is replaced only when the request returns true.
                            if (viewModel.bleWorker.sendRequest06(Request06(item.offset, tempX.toInt()))) {
                                item.x = tempX

                                item.tempX = null
                                viewModel.tabs.update { it.copy(System.currentTimeMillis()) }
                            }
                        }
                    }

                    // Back on the main thread, the dialog closes with a toast only if nothing is
                    // left pending. Otherwise the failed items stay listed for another try.
                    withContext(Dispatchers.Main) {
                        if (findToModify().isEmpty()) {
                            Toast.makeText(requireContext(), R.string.toolbar_write_complete, Toast.LENGTH_SHORT).show()
                            dismissAllowingStateLoss()
                        }

                        // The flag and buttons are restored after a 500 ms pause, whether or not
                        // items remain.
                        delay(500)

                        ifWriting = false
                        vb.buttonOk.isEnabled = true
                        vb.buttonNeutral.isEnabled = true

                        updateEpoxy()
                    }
                }
            } else {
                dismissAllowingStateLoss()
            }
        }

        lifecycleScope.launch {
            // Collection restarts each time the view reaches RESUMED and stops below it.
            // sample(250) passes at most the latest value per 250 ms, so a burst of updates from
            // the write loop gives one rerender.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.tabs
                    .sample(250)
                    .collectLatest {
                        // Before sync, no rows are drawn, so values not yet read from the device
                        // are never shown.
                        if (synchronized) {
                            updateEpoxy()
                        }
                    }
            }
        }

        // The first sync starts right away. OK only calls it again while sync has not succeeded.
        synchronizeConfigurations()
    }

    private fun updateEpoxy() {
        // Rows are rebuilt from findToModify on each call. An id built from itemKey keeps each row
        // stable across rebuilds.
        vb.epoxyRecyclerView.withModels {
            findToModify().forEach { item ->
                add(
                    WriteItemModel_()
                        .id("to_modify_" + item.itemKey)
                        .title(
                            SpannableStringBuilder().apply {
                                inSpans(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.text_normal,
                                        ),
                                    ),
                                ) {
                                    append(item.title)

                                    // The class segments are appended as class2, class1, class0,
                                    // and null ones are skipped. Title "Speed" with class2 "A" and
                                    // class0 "C" gives "Speed/A/C:".
                                    append(item.class2?.run { "/$this" } ?: "")
                                    append(item.class1?.run { "/$this" } ?: "")
                                    append(item.class0?.run { "/$this" } ?: "")

                                    append(":")
                                }
                            },
                        ).value(
                            SpannableStringBuilder().apply {
                                inSpans(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.text_normal,
                                        ),
                                    ),
                                ) {
                                    append("\t\t", item.string(), item.unit)
                                }
                                inSpans(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.red_warning,
                                        ),
                                    ),
                                ) {
                                    // The pending value follows in warning colour, formatted by
                                    // string(true), only while it differs from x.
                                    if (item.tempX != null && item.x != item.tempX) append(" => ", item.string(true), item.unit)
                                }
                            },
                        ).ifWriting(ifWriting)
                        .listener {
                            // Discards this row's pending change. The tabs bump rerenders the
                            // list, and the row drops out.
                            item.tempX = null

                            viewModel.tabs.update { it.copy(System.currentTimeMillis()) }
                        },
                )
            }
        }
    }

    private fun synchronizeConfigurations() {
        lifecycleScope.launch(Dispatchers.IO) {
            // All request groups are flattened into one list and sent in order. Each reply is
            // flushed into AppManager.rt before the next request.
            val requests = makeRequestOfConfig().values.flatten()

            var failed = false

            for ((index, request) in requests.withIndex()) {
                withContext(Dispatchers.Main) {
                    // The index is zero-based, so with 4 requests the title runs 0/4 to 3/4.
                    vb.tvTitle.text = String.format(getString(R.string.toolbar_reading), index, requests.size)
                }

                val reply = viewModel.bleWorker.sendRequest03(request)
                // A null reply stops the loop. Replies already flushed stay in rt, synchronized
                // stays false, and the next OK press starts over from the first request.
                if (reply == null) {
                    failed = true

                    break
                }
                AppManager.rt.flush(request, reply)
            }

            if (failed) {
                withContext(Dispatchers.Main) {
                    // OK is re-enabled so the user can retry the sync.
                    vb.buttonOk.isEnabled = true
                    vb.tvTitle.setText(R.string.toolbar_sync_fail)
                    Toast.makeText(requireContext(), R.string.toolbar_sync_fail, Toast.LENGTH_SHORT).show()
                }
            } else {
                // The flag is set before the tabs bump so the observer actually rerenders on it.
                synchronized = true
                viewModel.tabs.update { it.copy(System.currentTimeMillis()) }

                // Both branches switch the title and OK label to write. They differ only in the
                // toast text.
                if (findToModify().isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        vb.buttonOk.isEnabled = true
                        vb.tvTitle.setText(R.string.toolbar_write)
                        vb.buttonOk.setText(R.string.toolbar_write)
                        Toast.makeText(requireContext(), R.string.toolbar_sync_success, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        vb.buttonOk.isEnabled = true
                        vb.tvTitle.setText(R.string.toolbar_write)
                        vb.buttonOk.setText(R.string.toolbar_write)
                        Toast.makeText(requireContext(), R.string.toolbar_no_modify, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun findToModify(): List<Item> {
        // When the key matches an item, only that item is returned, and only while its change is
        // pending. Otherwise every item whose tempX differs from x is returned.
        AppManager.rt.findItemOrNull(requireArguments().getInt(SINGLE_WRITE_ITEM_KEY))?.let {
            return listOf(it).filter { it.tempX != null && it.x != it.tempX }
        }

        // Fallback path: config maps each group to a map of items, and all groups are scanned. An
        // item with x 5 and tempX 5, or with tempX null, is left out.
        return AppManager.rt.config
            .flatMap {
                it.value.values
            }.filter {
                it.tempX != null && it.x != it.tempX
            }
    }

    companion object {
        private const val CREATE_NEW = "create_new"
        private const val SINGLE_WRITE_ITEM_KEY = "single_write_item_key"

        /**
         * Both values go into the arguments bundle, which the fragment keeps across recreation.
         * itemKey selects single-item mode only when rt finds an item for it.
         */
        fun instance(itemKey: Int, createNew: Boolean) =
            BleWriteFragment().apply {
                arguments =
                    bundleOf(
                        CREATE_NEW to createNew,
                        SINGLE_WRITE_ITEM_KEY to itemKey,
                    )
            }
    }
}
