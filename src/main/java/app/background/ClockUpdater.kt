/*
 * Keeps a Compose text state showing the current time as 24-hour hours and minutes, rewriting it
 * every ten seconds for as long as the calling coroutine runs.
 */
package app.background

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ClockUpdater(
    private val timeText: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            while (true) {
                timeText.value = SimpleDateFormat("HH:mm", Locale.FRANCE).format(Date())
                delay(10000L)
            }
        }
    }
