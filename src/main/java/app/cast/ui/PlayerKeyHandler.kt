/*
 * Acts as a key-event callback that returns true when it consumes the event; mode picks Back
 * unwinding (0), long-press toggling (1) or press-then-release activation (any other value). The
 * untyped handler is cast per mode to a MutableState<String?>, a (Boolean) -> Any? or a () ->
 * Unit, so passing the wrong kind fails at the cast when the event arrives.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.androidKeyEvent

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
                val event = value as KeyEvent
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.Back || event.key == Key.Escape)
                ) {
                    val textState = handler as MutableState<String?>
                    // Each Back or Escape press clears only the first set layer, in this order;
                    // onDismiss runs once all are clear and must then be non-null.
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
                val event = value as KeyEvent
                val selectKey = event.key == Key.DirectionCenter || event.key == Key.Enter
                when {
                    (selectKey && event.type == KeyEventType.KeyDown && event.androidKeyEvent?.isLongPress == true && activeState.value != true) -> {
                        activeState.value = true
                        pressedState.value = pressedState.value != true
                        (handler as (Boolean) -> Any?).invoke(pressedState.value == true)
                        true
                    }
                    (selectKey && event.type == KeyEventType.KeyUp) -> {
                        // A short press that never reached the long-press branch calls onDismiss,
                        // which must be non-null here.
                        val wasHandled = activeState.value == true
                        activeState.value = false
                        if (!wasHandled) onDismiss!!()
                        true
                    }
                    else -> false
                }
            }
            else -> {
                val event = value as KeyEvent
                val selectKey = event.key == Key.DirectionCenter || event.key == Key.Enter
                when {
                    onDismiss != null && selectKey -> {
                        when {
                            event.type == KeyEventType.KeyDown -> {
                                // Only the first KeyDown arms the press; repeats while the key is
                                // held are consumed without effect.
                                if ((event.androidKeyEvent?.repeatCount ?: 0) == 0) {
                                    activeState.value = false
                                    pressedState.value = true
                                }
                                true
                            }
                            event.type == KeyEventType.KeyUp -> {
                                val wasPressed = pressedState.value == true
                                pressedState.value = false
                                activeState.value = false
                                // A KeyUp with no armed KeyDown, such as one whose press began
                                // elsewhere, does nothing.
                                if (wasPressed) (handler as () -> Unit)()
                                true
                            }
                            else -> false
                        }
                    }
                    // Without onDismiss, every select KeyUp runs the handler, with no KeyDown
                    // tracking.
                    event.type == KeyEventType.KeyUp && selectKey -> {
                        (handler as () -> Unit)()
                        true
                    }
                    else -> false
                }
            }
        }
}
