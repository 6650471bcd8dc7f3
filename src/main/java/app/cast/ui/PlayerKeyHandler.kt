package app.cast.ui

import androidx.compose.runtime.MutableState

/** Handles player-scoped key events; [mode] selects which of three handlers runs. */
internal class PlayerKeyHandler(
    private val mode: Int,
    private val onDismiss: (() -> Unit)?,
    private val activeState: MutableState<Boolean>,
    private val pressedState: MutableState<Any?>,
    private val handler: Any
) : (Any?) -> Boolean {

    /** Processes one key event. */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): Boolean =
        when (mode) {
            0 -> {
                val event = (value as D0.b_2).a
                if (D0.c_2.q(D0.c_2.B(event), 2) &&
                    (D0.a_2.a(O3.a_2.d(event.getKeyCode()), D0.a_2.a) || D0.a_2.a(O3.a_2.d(event.getKeyCode()), D0.a_2.l))
                ) {
                    val textState = handler as MutableState<String?>
                    // Each event clears one layer, first match wins: the active flag, then
                    // pressedState, then the text, and only then onDismiss, which must be non-null
                    // in this mode.
                    when {
                        (activeState.value == true) -> activeState.value = false
                        pressedState.value != null -> pressedState.value = null
                        textState.value != null -> textState.value = null
                        else -> onDismiss!!()
                    }
                    true
                } else {
                    false
                }
            }
            1 -> {
                val event = (value as D0.b_2).a
                val selectKey = D0.a_2.a(O3.a_2.d(event.getKeyCode()), D0.a_2.h) || D0.a_2.a(O3.a_2.d(event.getKeyCode()), D0.a_2.k)
                // A long press sets activeState, so the later type-1 event sees it and skips
                // onDismiss; the activeState check lets the long press act only once.
                when {
                    (selectKey && D0.c_2.q(D0.c_2.B(event), 2) && event.isLongPress() && activeState.value != true) -> {
                        activeState.value = true
                        // Toggles pressedState; any value other than true, including null, becomes
                        // true.
                        pressedState.value = pressedState.value != true
                        (handler as (Boolean) -> Any?).invoke(pressedState.value == true)
                        true
                    }
                    (selectKey && D0.c_2.q(D0.c_2.B(event), 1)) -> {
                        // A release after a long press only clears the flag; otherwise onDismiss
                        // runs and must be non-null.
                        val wasHandled = activeState.value == true
                        activeState.value = false
                        if (!wasHandled) onDismiss!!()
                        true
                    }
                    else -> false
                }
            }
            else -> {
                val event = (value as D0.b_2).a
                val selectKey = D0.a_2.a(O3.a_2.d(event.getKeyCode()), D0.a_2.h) || D0.a_2.a(O3.a_2.d(event.getKeyCode()), D0.a_2.k)
                when {
                    onDismiss != null && selectKey -> {
                        when {
                            D0.c_2.q(D0.c_2.B(event), 2) -> {
                                // Repeats are consumed but do not re-arm, so holding the key sets
                                // pressedState only once.
                                if (event.getRepeatCount() == 0) {
                                    activeState.value = false
                                    pressedState.value = true
                                }
                                true
                            }
                            D0.c_2.q(D0.c_2.B(event), 1) -> {
                                val wasPressed = pressedState.value == true
                                pressedState.value = false
                                activeState.value = false
                                // handler runs only if this key was armed by an earlier type-2
                                // event; a lone release does nothing.
                                if (wasPressed) (handler as () -> Unit)()
                                true
                            }
                            else -> false
                        }
                    }
                    // Without onDismiss there is no arming: handler runs on every type-1 event of
                    // the select keys.
                    D0.c_2.q(D0.c_2.B(event), 1) && selectKey -> {
                        (handler as () -> Unit)()
                        true
                    }
                    else -> false
                }
            }
        }
}
