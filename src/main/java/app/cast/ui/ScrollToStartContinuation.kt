/*
 * Suspends while animating toward the negated current offset, moving back up.
 */
package app.cast.ui

import androidx.compose.foundation.ScrollState

class ScrollToStartContinuation(val scrollState: ScrollState) {
    suspend operator fun invoke() {
        scrollState.animateScrollTo(0 - scrollState.value)
    }
}
