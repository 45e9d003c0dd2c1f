/*
 * Suspends one second, then clears the swipe-refresh spinner in the fragment's view binding.
 */
package com.garlador.acc.ui.config

import kotlinx.coroutines.delay

internal suspend fun ConfigTabFragment.hideRefreshAfterDelay() {
    // If the coroutine is cancelled during this delay, the spinner is left as it is.
    delay(1000)
    vb.swipeRefreshLayout.isRefreshing = false
}
