/*
 * Animates the bound scrollable state 160 pixels backward in one suspending call.
 */
package app.cast.ui

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.animateScrollBy

class AnimateScrollBackward(
    private val scrollState: ScrollableState,
) {
    suspend operator fun invoke() {
        scrollState.animateScrollBy(-160f)
    }
}
