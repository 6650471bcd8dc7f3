/*
 * Adapts two one-argument callbacks into one function-reference object. Kinds 0 to 2 forward a
 * numeric progress value to the main thread, and kind 3 opens a metadata item and records it in a
 * history list. The handler and state fields hold different types for each kind, and invoke casts
 * them back according to kind. Each call returns Unit.
 */
package app.playback

import android.os.Handler
import app.background.openItem
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.FunctionReferenceImpl
import tv.soldefen.plex.model.Metadata

class ProgressPusher : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * The first constructor takes kind from its caller, and 0, 1 and 2 all behave the same; the
     * second fixes it at 3, and any value outside 0 to 2 reaches the openItem branch.
     */
    val kind: Int
    val handler: Any?
    val state: Any?

    constructor(handler: Handler, progress: MutableState<Float>, kind: Int) : super(
        1,
        Any::class.java,
        "push",
        "invokeSuspend\$push(Landroid/os/Handler;Landroidx/compose/runtime/MutableFloatState;F)V",
        0,
    ) {
        // Here handler holds the Handler and state holds the progress state; the 0 to 2 branch
        // reads both back.
        this.kind = kind
        this.handler = handler
        this.state = progress
    }

    constructor(history: SnapshotStateList<String>, onOpen: (Any?) -> Any?) : super(
        1,
        Any::class.java,
        "openItem",
        "ShellScreen\$openItem(Landroidx/compose/runtime/snapshots/SnapshotStateList;Lkotlin/jvm/functions/Function1;Ltv/soldefen/plex/model/Metadata;)V",
        0,
    ) {
        // For kind 3, handler holds the history list and state holds the open callback, so the
        // field names do not match their contents.
        this.kind = 3
        this.handler = history
        this.state = onOpen
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0, 1, 2 -> {
                // Any Number is accepted, so an Int 1 or a Double 0.5 becomes 1.0f or 0.5f; any
                // other argument type throws ClassCastException.
                val progress = (p1 as Number).toFloat()
                HomeLoader.postProgressOnMain(
                    handler = handler as Handler,
                    progress = state as MutableState<Float>,
                    value = progress,
                )
            }

            else -> {
                // For this kind p1 must be a Metadata, or the cast throws ClassCastException.
                openItem(
                    onOpen = state as (Any?) -> Any?,
                    history = handler as SnapshotStateList<String>,
                    metadata = p1 as Metadata,
                )
            }
        }
        return Unit
    }
}
