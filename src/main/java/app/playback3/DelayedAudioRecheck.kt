/*
 * Only when a check is pending, waits two seconds, sets the result flag, clears pending, then runs
 * onRecheck.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun DelayedAudioRecheck(
    onRecheck: () -> Unit,
    checkPending: MutableState<Boolean>,
    resultFlag: MutableState<Boolean>,
) {
    if (!checkPending.value) return
    delay(2000L)
    resultFlag.value = true
    checkPending.value = false
    onRecheck()
}
