package app.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

suspend fun ScopedCollectJob(
    holder: PosterStateFactory,
    sourceState: MutableState<Any?>,
    isFocused: b1.z_2,
    isDragged: V.g0_2,
    interactionSource: b1.j_2,
) {
    // Keeps the session in step with the observed flag and always stops it at the end.
    try {
        // snapshotFlow emits the current value first, then each later value that differs. It never
        // completes by itself, so only cancellation ends this function.
        snapshotFlow { sourceState.value }
            .collect(SessionStateCollector(holder, isFocused, isDragged, interactionSource, 0))
    } finally {
        stop(holder)
    }
}
