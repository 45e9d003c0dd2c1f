/*
 * Dialog base with no title bar, full-width and content-height window, and the activity-scoped
 * MainViewModel.
 */
package com.garlador.acc.ui.helper

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.garlador.acc.worker.MainViewModel

open class NoTitleDialogFragment(contentLayout: Int) : DialogFragment(contentLayout) {
    val viewModel: MainViewModel by activityViewModels()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 设置Dialog没有标题栏
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must be requested before the dialog content is set, which is why it is done here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only outside taps are blocked; back can still cancel.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        // 设置Dialog宽度
        super.onStart()
        // Done after super.onStart so the size applies to the shown window; a null window leaves
        // the size unchanged.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
