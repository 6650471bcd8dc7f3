/*
 * A no-argument function object that applies one fixed edit to a single Compose state, picked by
 * action. The edits clear a value to null, set or flip a Boolean flag, toggle a named panel key,
 * or trim and pad text. Some actions return a Boolean so callers can tell whether a panel was
 * open. An instance always performs the same edit, and the state's real type must match the
 * action's cast.
 */
package app.playback

import androidx.compose.runtime.MutableState

internal class StateResetAction(
    private val state: MutableState<*>,
    private val action: Int,
) : () -> Any? {

    /**
     * Actions 8 to 10, 24 and 25, and any number outside 0 to 28, reach the error branch and
     * throw.
     */
    override fun invoke(): Any? = when (action) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            (state as MutableState<Any?>).value = null
            Unit
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Any?>
            s.value = null
            Unit
        }
        2 -> {
            @Suppress("UNCHECKED_CAST")
            val uiState = state as MutableState<Boolean>
            // Action 2 lowers the flag; actions 7, 12, 21 and 22 raise one.
            uiState.value = false
            Unit
        }
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Any?>
            s.value = null
            Unit
        }
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Any?>
            s.value = null
            Unit
        }
        5 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Any?>
            s.value = null
            Unit
        }
        6 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<String?>
            // Writes the fixed key "signout" instead of clearing the value.
            s.value = "signout"
            Unit
        }
        7 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Boolean>
            s.value = true
            Unit
        }
        // Only reads the flag and returns it without changing it.
        11 -> state.value as Boolean
        12 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Boolean>
            s.value = true
            Unit
        }
        13 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Boolean>
            // Flips the flag; action 14 does the same.
            s.value = !s.value
            Unit
        }
        14 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Boolean>
            s.value = !s.value
            Unit
        }
        15 -> {
            @Suppress("UNCHECKED_CAST")
            val ms = state as MutableState<String?>
            // Choosing the same panel twice closes it: "resolution" becomes null, while null or
            // any other key becomes "resolution".
            ms.value = when (ms.value) { "resolution" -> null; else -> "resolution" }
            Unit
        }
        16 -> {
            @Suppress("UNCHECKED_CAST")
            val ms = state as MutableState<String?>
            // The same toggle, using the "audio" key.
            ms.value = when (ms.value) { "audio" -> null; else -> "audio" }
            Unit
        }
        17 -> {
            @Suppress("UNCHECKED_CAST")
            val ms = state as MutableState<String?>
            // The same toggle, using the "subs" key.
            ms.value = when (ms.value) { "subs" -> null; else -> "subs" }
            Unit
        }
        18 -> {
            // Closes the panel if open; reports whether it was open
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Boolean>
            if (s.value) { s.value = false; true } else false
        }
        19 -> {
            @Suppress("UNCHECKED_CAST")
            val s = state as MutableState<Boolean>
            // The same close-and-report behaviour as action 18.
            if (s.value) { s.value = false; true } else false
        }
        20 -> {
            @Suppress("UNCHECKED_CAST")
            val flag = state as MutableState<Boolean>
            // The branch ends in an assignment, so it yields Unit like the branches that return
            // Unit explicitly.
            flag.value = false
        }
        21 -> {
            @Suppress("UNCHECKED_CAST")
            val flag = state as MutableState<Boolean>
            flag.value = true
        }
        22 -> {
            @Suppress("UNCHECKED_CAST")
            val flag = state as MutableState<Boolean>
            flag.value = true
        }
        23 -> {
            @Suppress("UNCHECKED_CAST")
            val flag = state as MutableState<Boolean>
            flag.value = false
        }
        26 -> {
            // Appends a separating space unless the text is empty or already ends with one
            @Suppress("UNCHECKED_CAST")
            val r = state as MutableState<String>
            if (r.value.isNotEmpty() && !r.value.endsWith(" ")) r.value = r.value + " "
            Unit
        }
        27 -> {
            // Removes the last character
            @Suppress("UNCHECKED_CAST")
            val st = state as MutableState<String>
            val v = st.value
            // Coercing to 0 keeps an empty string empty instead of calling substring with -1; for
            // example "abc" becomes "ab".
            st.value = v.substring(0, (v.length - 1).coerceAtLeast(0))
            Unit
        }
        28 -> {
            @Suppress("UNCHECKED_CAST")
            (state as MutableState<String>).value = ""
            Unit
        }
        else -> error("StateResetAction $action")
    }
}
