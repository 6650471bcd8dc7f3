package app.cast.ui

import androidx.compose.foundation.ScrollState
import app.scroll.ScrollAnimator

class ScrollDownContinuation(val scrollState: ScrollState) {
    suspend operator fun invoke() {
        // Scrolls forward by a fixed 160f each call.
        ScrollAnimator.animateScrollBy(scrollState, 160f)
    }
}
