package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * After a player control was used: shows the controls and restarts their auto-hide countdown,
 * which is keyed on [hideCounter].
 */
fun showControls(controlsVisible: MutableState<Boolean>, hideCounter: MutableIntState) {
    controlsVisible.value = true
    hideCounter.intValue += 1
}
