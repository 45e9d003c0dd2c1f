/*
 * Base fragment whose viewModel is scoped to the hosting activity, so sibling fragments share one
 * instance.
 */
package com.garlador.acc.ui.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.garlador.acc.worker.MainViewModel

open class MainViewModelFragment(contentLayoutId: Int) : Fragment(contentLayoutId) {
    val viewModel: MainViewModel by activityViewModels()
}
