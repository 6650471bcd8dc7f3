package app.playback3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private const val HIDE_AFTER_MS = 6000L

/**
 * Vérifie l'état [visible], attend [HIDE_AFTER_MS], puis le cache.
 *
 * @property visible état testé avant l'attente et remis à faux après.
 */
class HideAfterDelayJob(
    private val visible: MutableState<Boolean>,
) {
    /** Vérifie [visible]; si vrai, attend [HIDE_AFTER_MS], puis le cache. */
    suspend fun run() {
        // When already hidden, return at once. Otherwise the state is set to false after 6 s
        // whatever its value by then.
        if (!visible.value) return
        delay(HIDE_AFTER_MS)
        visible.value = false
    }
}
