/*
 * Shows one configuration tab as an Epoxy list fed by the shared view model, reloads it from the
 * device on swipe, and sends item clicks to edit actions chosen by block type. The title stored by
 * instance picks which requests from makeRequestOfConfig belong to this tab. While the view is
 * resumed, tabs emissions go to TabsForwarder and link-state emissions rebuild the controller.
 * Writing a new timestamp into tabs is how changes force a rebuild.
 */
package com.garlador.acc.ui.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager
import com.garlador.acc.R
import com.garlador.acc.databinding.FragmentConfigTabBinding
import com.garlador.acc.manager.AppManager
import com.garlador.acc.model.BleState
import com.garlador.acc.model.Item
import com.garlador.acc.model.UiBlockType
import com.garlador.acc.ui.helper.MainViewModelFragment
import com.garlador.acc.worker.makeRequestOfConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

class ConfigTabFragment : MainViewModelFragment(R.layout.fragment_config_tab) {

    companion object {
        /**
         * Argument key for the title; requireArguments in loadFromRemote throws if the fragment
         * was built without instance.
         */
        private const val TAB_TITLE = "tab_title"

        fun instance(title: String): ConfigTabFragment {
            return ConfigTabFragment().apply {
                arguments = bundleOf(TAB_TITLE to title)
            }
        }
    }

    internal val vb by viewBinding(FragmentConfigTabBinding::bind)
    val itemKeyList = ArrayList<Int>()
    internal val controller = ConfigTabController(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vb.epoxyRecyclerView.layoutManager = StickyHeaderLinearLayoutManager(requireContext())
        vb.epoxyRecyclerView.setController(controller)

        vb.swipeRefreshLayout.setColorSchemeResources(R.color.blue)
        vb.swipeRefreshLayout.setOnRefreshListener {
            loadFromRemote()
        }

        // Collection runs only while the view is resumed; on each resume the state flow replays
        // its current value, so changes made while paused still reach the list.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.tabs.collect { TabsForwarder(this@ConfigTabFragment).invoke(it) }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The emitted state itself is unused: any link change redraws the current tabs
                // snapshot even when tabs did not change.
                viewModel.bleState.collect { controller.setData(viewModel.tabs.value) }
            }
        }
    }

    internal fun loadFromRemote() {
        // Requests are sent one by one before the timestamp bump, so the rebuild sees the flushed
        // values. A title with no entry sends nothing but still rebuilds and stops the spinner.
        // The refresh ends with the view, so it never touches a destroyed one.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val tabTitle = requireArguments().getString(TAB_TITLE)
            val tabToRequests = makeRequestOfConfig()
            val requests = tabToRequests[tabTitle]
            // 当前选项卡下需要发送请求，则发送
            requests?.forEach {
                // Runs on the IO dispatcher; each reply from sendRequest03 goes to flush together
                // with the request that produced it.
                AppManager.rt.flush(it, viewModel.bleWorker.sendRequest03(it))
            }
            // 更新时间戳，触发列表重建
            viewModel.tabs.update { it.copy(System.currentTimeMillis()) }

            // The refresh indicator is a view, so it is reset on the main thread.
            withContext(Dispatchers.Main) {
                vb.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    fun onItemClicked(itemOfCopy: Item) {
        // Items with no x value ignore clicks.
        itemOfCopy.x ?: return

        // 这些偏移量的条目不响应点击
        if (itemOfCopy.offset in listOf(1335, 1385, 1435, 1485, 1535)) return

        // Each action gets a fresh handler that stores the pick as pending and bumps the tabs timestamp.
        fun itemClickCallback() = PickedValueHandler(itemOfCopy, this)

        // Each action is only constructed and the result is dropped; block types other than these
        // four do nothing.
        when (itemOfCopy.uiBlockType) {
            UiBlockType.Number -> NumberItemAction(requireContext(), itemOfCopy, itemClickCallback())
            UiBlockType.Toggle -> ToggleItemAction(requireContext(), itemOfCopy, itemClickCallback())
            UiBlockType.Select -> SelectItemAction(requireContext(), itemOfCopy, itemClickCallback())
            UiBlockType.SelectMore -> SelectMoreItemAction(requireContext(), itemOfCopy, itemClickCallback())
            else -> Unit
        }
    }

    /**
     * Runs callback only when the link is connected and the password matches AppManager.password;
     * while disconnected it returns silently and the callback never runs.
     */
    fun checkPassword(callback: () -> Unit) {
        if (viewModel.bleState.value != BleState.Connected) return

        // 如果控制器密码已被校验，则不再校验
        if (AppManager.password == viewModel.passwordInController) {
            callback()
        } else {
            // Dialog path: the input is trimmed and parsed as a Long, so " 42 " gives 42 and
            // passes if AppManager.password is 42, while "4a2" parses to null and shows the
            // invalid toast.
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.view_config_input, null, false)
            val textEdit = view.findViewById<EditText>(R.id.edit_text)
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_password_input)
                .setView(view)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val password = textEdit.text.trim().toString().toLongOrNull()
                    when {
                        password == null || password != AppManager.password -> {
                            Toast.makeText(requireContext(), R.string.app_password_invalid, Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            // Caching the accepted value makes later checks match at once,
                            // skipping the dialog until passwordInController changes.
                            viewModel.passwordInController = password
                            callback()
                        }
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
        }
    }
}
