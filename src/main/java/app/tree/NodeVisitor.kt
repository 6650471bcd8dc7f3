/*
 * Callback for tree traversals that stores a node in holder.m. The kind value picks the rule, and
 * the return value tells the traversal whether to go on.
 */
package app.tree

import F0.g
import L0.C0_2
import L0.D0_2
import U3.i_2
import m0.o_2
import r0.w_2

// Traversal callback that stores the matching node in [holder]; [kind] selects the matching rule.
class NodeVisitor(val holder: i_2, val kind: Int) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Returns false to stop at the first node whose l.y is true.
        0 -> {
            val n = p1 as D0_2
            n as o_2
            if (n.l.y) {
                holder.m = n
                false
            } else {
                true
            }
        }
        // Keeps the first node with C set; later nodes replace it only if both B and C are set.
        1 -> {
            val it = p1 as g
            if (holder.m == null && it.C) {
                holder.m = it
            } else if (holder.m != null && it.B && it.C) {
                holder.m = it
            }
            true
        }
        // Skips the subtree below a node that has both B and C set.
        2 -> {
            val it = p1 as g
            var r: C0_2 = C0_2.ContinueTraversal
            if (it.C) {
                holder.m = it
                if (it.B) r = C0_2.SkipSubtreeAndContinueTraversal
            }
            r
        }
        3 -> {
            val it = p1 as g
            if (it.B && it.C) {
                holder.m = it
            }
            true
        }
        else -> {
            val it = p1 as w_2
            holder.m = it
            true
        }
    }
}
