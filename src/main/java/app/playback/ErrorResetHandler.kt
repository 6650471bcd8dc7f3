/*
 * Runs one of two behaviours picked by tag, and both share the same four Compose states. Tag 0
 * installs a tag-1 copy as ErrorReporter.onError and returns ResetSingletonDisposable(0), while
 * any other tag handles a reported message.
 */
package app.playback

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.errors.ErrorReporter

internal class ErrorResetHandler(
    private val messageState: MutableState<String?>,
    private val progressState: MutableFloatState,
    private val errorState: MutableState<String?>,
    private val pendingState: MutableState<Any?>,
    private val tag: Int,
) : (Any?) -> Any? {

    override fun invoke(v: Any?): Any? = when (tag) {
        0 -> {
            // Registers the message handler as the global error callback while the effect is active
            ErrorReporter.onError = ErrorResetHandler(messageState, progressState, errorState, pendingState, 1)
            ResetSingletonDisposable(0)
        }
        else -> {
            // Any argument that is not a String, null included, makes this cast throw.
            val message = v as String
            messageState.value = message
            ExecutorHolder.setProgress(progressState, -1f)
            // The error state is cleared to an empty string, not to null.
            errorState.value = ""
            pendingState.value = null
            Unit
        }
    }
}
