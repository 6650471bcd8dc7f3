/*
 * Collects in one of three ways chosen by actionId, casting each constructor slot to a different
 * type per branch, so a mismatched slot throws ClassCastException on the first emit. Branch 0
 * starts or stops the session from a Boolean, branch 1 swaps the launched child job, and the rest
 * counts interactions into node flags.
 */
package app.editor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SessionStateCollector(
    private val holder: Any,
    private val sourceState: Any,
    private val isFocused: Any?,
    private val isDragged: Any,
    private val actionId: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (actionId) {
            0 -> {
                val active = value as Boolean
                val state = holder as PosterStateFactory
                // It starts only for true while the holder has focus; otherwise it stops.
                if (active && state.hasFocus()) {
                    val manager = isFocused as V.g0_2
                    start(sourceState as b1.z_2, state, manager.m(), isDragged as b1.j_2, manager.b)
                } else {
                    stop(state)
                }
            }
            1 -> {
                // Cancels the previous child job before launching the next one.
                val jobRef = holder as U3.i_2
                val previous = jobRef.m as Job?
                if (previous != null) {
                    previous.cancel(b4.p_2("Child of the scoped flow was cancelled"))
                    // join waits for the cancelled job to finish, so two blocks from this
                    // collector never run at once.
                    previous.join()
                }
                @Suppress("UNCHECKED_CAST")
                val block =
                    b4.l_2(isFocused as b4.o_2, isDragged as FlowCollector<*>, value, null) as suspend CoroutineScope.() -> Unit
                // UNDISPATCHED runs the block on the current thread up to its first suspension
                // before emit returns. The job is kept for the next emit to cancel.
                jobRef.m = (sourceState as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED, block = block)
            }
            else -> {
                // Counts the interactions and redraws when one of the flags changes.
                val interaction = value as B.h_2
                val pressCount = holder as Ref.IntRef
                val focusCount = sourceState as Ref.IntRef
                val dragCount = isFocused as Ref.IntRef
                // Each kind raises or lowers one counter, so a flag holds while any start is
                // unmatched. For example, two B.j_2 then one B.k leave pressCount at 1, still
                // pressed. Other kinds change nothing.
                when (interaction) {
                    is B.j_2 -> pressCount.element++
                    is B.k -> pressCount.element--
                    is B.i_2 -> pressCount.element--
                    is B.f_2 -> focusCount.element++
                    is B.g -> focusCount.element--
                    is B.d_2 -> dragCount.element++
                    is B.e_2 -> dragCount.element--
                }
                val node = isDragged as x.M_2
                val isPressed = pressCount.element > 0
                // These locals shadow the constructor's isFocused and isDragged for the rest of
                // the branch.
                val isFocused = focusCount.element > 0
                val isDragged = dragCount.element > 0
                var invalidateNeeded = false
                if (node.A != isPressed) {
                    node.A = isPressed
                    invalidateNeeded = true
                }
                if (node.B != isFocused) {
                    node.B = isFocused
                    invalidateNeeded = true
                }
                if (node.C != isDragged) {
                    node.C = isDragged
                    invalidateNeeded = true
                }
                if (invalidateNeeded) {
                    L0.j_2.k(node)
                }
            }
        }
    }
}
