/*
 * Suspends while animating the scroll state 160 pixels further down.
 */
package app.cast.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

class ScrollDownContinuation(val scrollState: ScrollState) {
    suspend operator fun invoke() {
        scrollState.animateScrollBy(160f)
    }
}
