package app.playback3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// clear a status message after a while
suspend fun statusClearer(status: MutableState<String>) {
    // An empty message needs no clearing and no delay.
    if (status.value.isEmpty()) return
    // keep an impossibility warning on screen longer so the user can read it
    val displayMs = if (status.value.startsWith("Impossible")) 9_000L else 4_000L
    delay(displayMs)
    // This clears whatever is shown at this point, even if the message changed during the delay.
    status.value = ""
}
