/*
 * Routes Compose key events to one of four behaviours chosen by kind. scope, target and onClick
 * hold different state or callbacks for each kind and are cast where they are used. Kind 0 handles
 * Back, kind 1 steps an index through a list, kind 2 switches between two actions, and kind 3
 * tells a short press from a long one. invoke returns true when it handles the event and false to
 * let it pass; any kind outside 0..3 returns false.
 */
package app.cast.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import tv.soldefen.plex.model.Metadata

/**
 * Each field must have the type its kind casts it to; a mismatch throws ClassCastException inside
 * invoke.
 */
class KeyEventHandler(val scope: Any?, val target: Any?, val onClick: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * Takes the callback first and requires target to be a MutableState.
     */
    constructor(onClick: () -> Unit, scope: Any?, target: MutableState<*>, kind: Int) : this(scope, target, onClick, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val event = (p1 as KeyEvent)
                // Acts on key down only, so the matching Back or Escape key up returns false.
                if ((event.key == Key.Back || event.key == Key.Escape) && event.type == KeyEventType.KeyDown
                ) {
                    // When scope holds a non-null Metadata, target is called with null and onClick
                    // is skipped.
                    if (scope as Metadata? != null) (target as (Any?) -> Any?).invoke(null) else (onClick as () -> Unit).invoke()
                    return true
                }
                return false
            }

            // Moves a MutableIntState over list with UP/DOWN, clamped to 0..lastIndex, and confirms
            // list[counter] on action flag 1.
            1 -> {
                val event = (p1 as KeyEvent)
                val list = scope as List<*>
                val counter = onClick as MutableIntState
                if (event.type == KeyEventType.KeyDown) {
                    val key = event.key
                    if (key == Key.DirectionUp) {
                        val intValue: Int = counter.value - 1
                        counter.value = if (intValue >= 0) intValue else 0
                    } else {
                        // Key downs other than UP and DOWN pass through unhandled.
                        if (key != Key.DirectionDown) {
                            return false
                        }
                        val intValue2: Int = counter.value + 1
                        // At the end, DOWN leaves the counter in place. With three items and
                        // counter 2, the new value 3 exceeds lastIndex 2, so the counter stays 2.
                        val lastIndex = list.lastIndex
                        counter.value = if (intValue2 > lastIndex) lastIndex else intValue2
                    }
                    return true
                }
                // Confirmation fires on key up, so holding Enter confirms only once, on release.
                if (event.type == KeyEventType.KeyUp && (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // An empty list, or a counter set to -1 by DOWN on it, confirms nothing.
                    if (counter.value in list.indices) (target as (Any?) -> Any?).invoke(list[counter.value])
                    return true
                }
                return false
            }

            // Every branch returns true, so this kind consumes all key events, even ones it
            // ignores.
            2 -> {
                val mode: MutableIntState = target as MutableIntState
                val event = (p1 as KeyEvent)
                if (event.type != KeyEventType.KeyDown) {
                    if (event.type != KeyEventType.KeyUp) {
                        return true
                    }
                    if (event.key != Key.DirectionCenter && event.key != Key.Enter
                    ) {
                        return true
                    }
                    // Mode 0 runs the callback in scope and mode 1 runs onClick. For example,
                    // Right and then Enter runs onClick.
                    if (mode.value == 0) {
                        (scope as () -> Unit).invoke()
                    } else {
                        (onClick as () -> Unit).invoke()
                    }
                    return true
                }
                val key = event.key
                if (key == Key.DirectionLeft) {
                    mode.value = 0
                    return true
                } else if (key == Key.DirectionRight) {
                    mode.value = 1
                    return true
                } else if (key != Key.Back && key != Key.Escape
                ) {
                    return true
                } else {
                    (onClick as () -> Unit).invoke()
                    return true
                }
            }

            // scope holds the pressed flag and target a long-press flag, which this kind reads but
            // never writes.
            3 -> {
                val event = (p1 as KeyEvent)
                if (event.key == Key.DirectionCenter || event.key == Key.Enter
                ) {
                    val mutableState: MutableState<Boolean> = scope as MutableState<Boolean>
                    val holder = target as MutableState<Boolean>
                    if (event.type == KeyEventType.KeyDown) {
                        // The pressed flag is raised once, and not while a long press is already
                        // recorded.
                        if (!mutableState.value && !holder.value) {
                            mutableState.value = true
                        }
                        return true
                    }
                    if (event.type == KeyEventType.KeyUp) {
                        val wasLongPress = holder.value
                        // Only the pressed flag is cleared. A true long-press flag skips onClick,
                        // so a long press does not also count as a click.
                        mutableState.value = false
                        if (!wasLongPress) {
                            (onClick as () -> Unit).invoke()
                        }
                        return true
                    }
                }
                // Other keys, and Enter events that are neither down nor up, pass through.
                return false
            }

            else -> return false
        }
    }
}
