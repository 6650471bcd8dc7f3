package app.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * When [latch] is set, waits five seconds and then sets both
 * [currentBlock] and [downloadedBytes].
 */
class ShowAfterDelay(
    @JvmField val latch: a0.Z_2<Any?>,
    @JvmField val currentBlock: a0.Z_2<Any?>,
    @JvmField val downloadedBytes: a0.Z_2<Any?>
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
