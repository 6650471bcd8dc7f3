/*
 * Acts as a one-argument function whose behaviour is picked by kind: 0 returns the prefix, a tab
 * and the String argument, while any other kind sets the prefix as a semantics content
 * description, marks a heading and returns Unit.
 */
package app.background

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading

class PrefixedFunction(
    private val prefix: String,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        0 -> prefix + "\t" + (p1 as String)
        else -> { val j = p1 as SemanticsPropertyReceiver;  j.contentDescription = prefix; j.heading(); Unit }
    }
}
