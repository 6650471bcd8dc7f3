package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Counter ticking every second while the run is active.
 */
suspend fun progressCounterUpdater(runActive: MutableState<Boolean>, progress: MutableIntState) {
    // The first tick is immediate, and the flag is read only once per second.
    while (runActive.value) { progress.intValue += 1; delay(1000) }
}
