/*
 * Suspends while animating the scroll position to its current maxValue.
 */
package app.cast.ui

import androidx.compose.foundation.ScrollState

class ScrollToEndContinuation(val scrollState: ScrollState) {
    suspend operator fun invoke() {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
}
