package app.cast.ui

import androidx.compose.foundation.ScrollState
import app.scroll.ScrollAnimator

class ScrollUpContinuation(val scrollState: ScrollState) {
    suspend operator fun invoke() {
        // Scrolls back by a fixed 160f each call.
        ScrollAnimator.animateScrollBy(scrollState, -160f)
    }
}
