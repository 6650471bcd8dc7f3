package app.ui.theme

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Passes the position of a press to the consumer and consumes both the down and the up event.
 */
class ThemeSyncJob(
    private val consumer: (Offset) -> Unit,
) {
    suspend fun AwaitPointerEventScope.sync() {
        awaitFirstDown().also { down ->
            down.consume()
            consumer(down.position)
        }
        // A cancelled gesture returns null, so only a real up is consumed. Consuming keeps other
        // handlers from acting on this press.
        waitForUpOrCancellation(PointerEventPass.Main)?.consume()
    }
}
