/*
 * A single zero-argument function type carries many unrelated bodies, chosen by the integer kind.
 * Each branch casts target to the type it needs, so a kind paired with the wrong target throws
 * ClassCastException. Branches return either a computed value or Unit.
 */
package app.tree

import E0.h_2
import J0.z_2
import L0.F_2
import L0.g0_2
import android.os.Trace
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import b1.B_2
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Shared zero-argument lambda: [kind] selects the body that runs on [target].
 */
class DispatchLambda(val kind: Int, val target: Any) : () -> Any? {
    /**
     * Wrapping a lambda selects kind 14, which calls the lambda and expects a List.
     */
    constructor(action: () -> Any?) : this(14, action)

    override fun invoke(): Any? = when (kind) {
        // NestedScrollConnector installs kind 0 as its scopeProvider, so this reads its scope.
        0 -> (target as NestedScrollConnector).scope
        1 -> (target as h_2).B0()
        2 -> {
            val node = target as z_2
            if (!(node.g.value as Boolean)) node.c?.l()
            Unit
        }
        3 -> {
            val nestedScrollNode = (target as J0.i0_2).a()
            val outerPlaceable = ((nestedScrollNode.l.o() as c0.b_2).m as c0.e_2).n
            // Marking is skipped when y already equals the outer value.
            if (nestedScrollNode.y != outerPlaceable) {
                // Walks the set's metadata groups of 8 slots and marks every stored element.
                val elements = nestedScrollNode.q.c
                val metadata = nestedScrollNode.q.a
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var slots = metadata[group]
                        // A group is skipped only when each of its 8 control bytes has the high
                        // bit set and the low bit clear.
                        if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                            // Count is 7 on the last group and 8 otherwise; with lastIndex 2,
                            // group 0 gives 8 and group 2 gives 7.
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (offset in 0 until count) {
                                // A byte below 0x80 marks a stored element at index
                                // group*8+offset, so group 1, offset 3 gives element 11.
                                if ((slots and 0xffL) < 0x80L) {
                                    (elements[(group shl 3) + offset] as z_2).d = true
                                }
                                slots = slots shr 8
                            }
                            // Only the last group has a count below 8, so this break ends the walk
                            // there.
                            if (count != 8) break
                        }
                        if (group == lastIndex) break
                        group++
                    }
                }
                if (nestedScrollNode.l.r != null) { if (!nestedScrollNode.l.Q.e) F_2.T(nestedScrollNode.l, false, 7) }
                else if (!nestedScrollNode.l.q()) F_2.V(nestedScrollNode.l, false, 7)
            }
            Unit
        }
        4 -> {
            with((target as F_2).Q) {
                p.J = true
                q?.D = true
            }
        }
        5 -> {
            val draw = g0_2.U
            (target as (t0.G_2) -> Unit)(draw)
            // H is computed after the target lambda runs, so it uses C, E and D as the lambda left
            // them.
            draw.H = draw.z.a(draw.C, draw.E, draw.D)
            Unit
        }
        6 -> {
            X3.w_2.c((target as M0.b0_2).n, null)
            Unit
        }
        // Kind 7 does nothing.
        7 -> Unit
        8 -> {
            val node = target as U0.a_2
            node.g = null
            Trace.beginSection("OnPositionedDispatch")
            // The finally block keeps beginSection and endSection paired even when a() throws.
            try {
                node.a()
            } finally {
                Trace.endSection()
            }
            Unit
        }
        9 -> {
            L0.j_2.k(target as W.a_2)
            Unit
        }
        10 -> {
            ((target as B1.i_2).m as View).context.getSystemService("input_method") as InputMethodManager
        }
        // The false argument opens the connection without full-editor mode.
        11 -> BaseInputConnection((target as B_2).a, false)
        12 -> {
            val wrapper = target as m1.w_2
            (m1.w_2.i(wrapper)?.takeIf { it.x() } != null) && wrapper.popupContentSize != null
        }
        13 -> target as List<*>
        // Only SSLPeerUnverifiedException becomes an empty list; other exceptions propagate.
        14 -> try {
            (target as () -> Any?)() as List<*>
        } catch (e: SSLPeerUnverifiedException) {
            emptyList<Any?>()
        }
        15 -> {
            (target as r0.w_2).C0()
            Unit
        }
        else -> {
            val node = target as z0.H_2
            // h advances by one only when k matches its current value, so k=5 with j()=5 sets 6.
            if (node.k == node.h.j()) node.h.k(node.h.j() + 1)
            Unit
        }
    }
}
