package app.async.actions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/** Scrolls the list to the selected row, never before the first one. */
class ClampIndexJob(
    val listState: LazyListState,
    val selected: MutableIntState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A negative selection scrolls to row 0, since scrollToItem needs a non-negative index.
        listState.scrollToItem(selected.intValue.coerceAtLeast(0))
    }
}
