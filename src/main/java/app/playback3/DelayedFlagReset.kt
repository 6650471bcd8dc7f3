/*
 * If the flag is set, waits six seconds and then clears it.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun DelayedFlagReset(flagToReset: MutableState<Boolean>) {
    if (!flagToReset.value) return
    delay(6000L)
    flagToReset.value = false
}
