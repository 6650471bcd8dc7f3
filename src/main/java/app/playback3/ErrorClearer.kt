package app.playback3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Efface le message d'erreur affiché après 4 secondes.
suspend fun clearError(status: MutableState<String>) {
    // An empty message returns at once, with no delay.
    if (status.value.isNotEmpty()) {
        delay(4_000)
        status.value = ""
    }
}
