/*
 * Runs one pointer input loop chosen by an integer tag, casting the single target object to the
 * type that loop needs. Tags 0, 1 and 4 go through awaitEachGesture, so their loop runs again for
 * each new gesture. Tag 2 runs in one awaitPointerEventScope. Tag 3 and every unlisted tag run
 * inside coroutineScope, which returns only after all coroutines started in it finish. Unlisted
 * tags build a tool gesture loop from handlers and actions that share one tracker and one
 * start-position holder.
 */
package ui.gesture

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.actions.PositionAction
import app.callbacks.ScopeHandler
import app.editor.EraserGestureLoop
import app.editor.EraserState
import app.handlers.TrackerHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import ui.contextmenu.RightClickGestureLoop
import ui.drag.DragGestureLoop
import ui.drag.DragState
import ui.edge.EdgeEventLoop
import ui.pinch.PinchGestureLoop
import ui.pinch.PinchState
import ui.tool.ToolAction
import ui.tool.ToolGestureLoop
import ui.tool.ToolNode

/**
 * Runs one of several pointer input loops; [tag] selects the loop and [target] is the object it works on.
 */
internal class PointerHandler(
    private val tag: Int,
    private val target: Any
) : PointerInputEventHandler {
    /**
     * Covers the cast to a function type in tag 2, which erasure keeps from being checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun PointerInputScope.invoke() {
        // A target whose type does not match its tag throws ClassCastException when the handler
        // runs.
        when (tag) {
            0 -> awaitEachGesture(RightClickGestureLoop((target as ContextMenuHost)::tryShowContextMenu))
            1 -> awaitEachGesture(PinchGestureLoop(target as PinchState))
            2 -> awaitPointerEventScope(EdgeEventLoop(target as (PointerEvent) -> Unit))
            3 -> coroutineScope(EraserGestureLoop(this, target as EraserState))
            4 -> awaitEachGesture(DragGestureLoop(target as DragState))
            else -> {
                // The tracker and start position are created once per invocation and handed to
                // several handlers below, so changes one of them makes are seen by the others.
                val tracker = G0.e_2()
                // A mutable holder, so the position action can read and replace the stored value.
                val startPosition = Ref.LongRef()
                val node = target as ToolNode
                startPosition.element = L0.j_2.t(node).c(0L)
                val trackerHandler = TrackerHandler(node, 3, tracker)
                val scopeHandler = ScopeHandler(tracker, this, node, 16)
                val firstToolAction = ToolAction(node, 0)
                val secondToolAction = ToolAction(node, 1)
                val positionAction = PositionAction(node, startPosition, tracker, 2)
                // Any unlisted tag, not only 5, reaches this branch.
                coroutineScope(
                    ToolGestureLoop(
                        this,
                        node,
                        trackerHandler,
                        scopeHandler,
                        firstToolAction,
                        secondToolAction,
                        positionAction
                    )
                )
            }
        }
    }
}
