package app.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * When [latch] is set, waits five seconds and then sets both
 * [currentBlock] and [downloadedBytes].
 */
class ShowAfterDelay(
    @JvmField val latch: androidx.compose.runtime.MutableState<Any?>,
    @JvmField val currentBlock: androidx.compose.runtime.MutableState<Any?>,
    @JvmField val downloadedBytes: androidx.compose.runtime.MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // latch is read only once, so clearing it during the wait does not stop the two writes.
        if (!(latch.value as Boolean)) {
            return
        }
        delay(5000L)
        currentBlock.value = true
        downloadedBytes.value = true
    }
}
