/*
 * When both enabled flags hold, raises attemptsState twice per step: once after 800, 1200 or 2000
 * ms, then again 150 ms later, six increments in all.
 */
package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun RetryBackoffLoop(
    enabledState: MutableState<Boolean>,
    enabled: Boolean,
    attemptsState: MutableIntState,
) {
    if (!enabledState.value || !enabled) return

    val schedule = longArrayOf(800, 1200, 2000)
    for (delayMs in schedule) {
        delay(delayMs)
        attemptsState.intValue = attemptsState.intValue + 1
        delay(150)
        attemptsState.intValue = attemptsState.intValue + 1
    }
}
