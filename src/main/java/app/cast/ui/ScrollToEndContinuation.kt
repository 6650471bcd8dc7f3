package app.cast.ui

import androidx.compose.foundation.ScrollState
import app.scroll.ScrollAnimator

class ScrollToEndContinuation(val scrollState: ScrollState) {
    suspend operator fun invoke() {
        // Passes the negated offset: scrollState.value 480 gives -480.
        ScrollAnimator.animateScrollTo(scrollState, 0 - scrollState.value)
    }
}
