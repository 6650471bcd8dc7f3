/*
 * Hides a shown element after 25 seconds. If the flag is already false when the coroutine starts,
 * it returns at once without waiting.
 */
package app.background

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class HideAfterDelay(
    private val isShowing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            if (isShowing.value) {
                delay(25000L)
                isShowing.value = false
            }
        }
    }
