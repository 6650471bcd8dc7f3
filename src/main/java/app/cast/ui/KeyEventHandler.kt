package app.cast.ui

import app.functions.OneArgFunction
import app.functions.ZeroArgAction
import app.input.Flags
import app.input.KeyCodes
import app.input.KeyEventWrapper
import app.keys.KeyConverter
import app.state.CounterState
import app.state.ExecutorHolder
import app.state.ResultSlot
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import tv.soldefen.plex.model.Metadata

/**
 * kind picks what scope, target and onClick hold; each branch casts them to its own types.
 */
class KeyEventHandler(val scope: Any?, val target: Any?, val onClick: Any?, val kind: Int) : OneArgFunction<Any?> {

    /**
     * Reorders arguments: onClick becomes the third field and target the second.
     */
    constructor(onClick: ZeroArgAction, scope: Any?, target: MutableState<*>, kind: Int) : this(scope, target, onClick, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val w = (p1 as KeyEventWrapper).event
                if ((KeyCodes.matches(KeyConverter.convert(w.keyCode), KeyCodes.BACK) || KeyCodes.matches(KeyConverter.convert(w.keyCode), KeyCodes.BACK_ALT)) && Flags.has(
                        Flags.actionOf(
                            w
                        ), 2
                    )
                ) {
                    // With metadata in scope, back clears it by passing null to target; otherwise
                    // onClick runs.
                    if (scope as Metadata? != null) (target as OneArgFunction<Any?>).invoke(null) else (onClick as ZeroArgAction).invoke()
                    return true
                }
                return false
            }

            // Moves a CounterState over list with UP/DOWN, clamped to 0..lastIndex, and confirms
            // list[counter] on action flag 1.
            1 -> {
                val w2 = (p1 as KeyEventWrapper).event
                val list = scope as List<*>
                val counter = onClick as CounterState
                if (Flags.has(Flags.actionOf(w2), 2)) {
                    val convert = KeyConverter.convert(w2.keyCode)
                    if (KeyCodes.matches(convert, KeyCodes.UP)) {
                        val intValue: Int = counter.value - 1
                        // UP from 0 stays at 0.
                        counter.value = if (intValue >= 0) intValue else 0
                    } else {
                        if (!KeyCodes.matches(convert, KeyCodes.DOWN)) {
                            return false
                        }
                        val intValue2: Int = counter.value + 1
                        // For an empty list lastIndex is -1, so DOWN sets the counter to -1.
                        val lastIndex = list.lastIndex
                        counter.value = if (intValue2 > lastIndex) lastIndex else intValue2
                    }
                    return true
                }
                if (Flags.has(Flags.actionOf(w2), 1) && (KeyCodes.matches(
                        KeyConverter.convert(w2.keyCode),
                        KeyCodes.CONFIRM
                    ) || KeyCodes.matches(KeyConverter.convert(w2.keyCode), KeyCodes.CONFIRM_ALT))
                ) {
                    (target as OneArgFunction<Any?>).invoke(list[counter.value])
                    return true
                }
                return false
            }

            // Returns true for every event, so no key reaches other handlers while this is
            // attached.
            2 -> {
                val mode: CounterState = target as CounterState
                val w3 = (p1 as KeyEventWrapper).event
                if (!Flags.has(Flags.actionOf(w3), 2)) {
                    if (!Flags.has(Flags.actionOf(w3), 1)) {
                        return true
                    }
                    if (!KeyCodes.matches(
                            KeyConverter.convert(w3.keyCode),
                            KeyCodes.CONFIRM
                        ) && !KeyCodes.matches(KeyConverter.convert(w3.keyCode), KeyCodes.CONFIRM_ALT)
                    ) {
                        return true
                    }
                    // Mode 0 runs the scope action; any other mode runs onClick.
                    if (mode.value == 0) {
                        (scope as ZeroArgAction).invoke()
                    } else {
                        (onClick as ZeroArgAction).invoke()
                    }
                    return true
                }
                val convert2 = KeyConverter.convert(w3.keyCode)
                // FIRST and LAST only switch mode; confirming later runs the chosen action.
                if (KeyCodes.matches(convert2, KeyCodes.FIRST)) {
                    mode.value = 0
                    return true
                } else if (KeyCodes.matches(convert2, KeyCodes.LAST)) {
                    mode.value = 1
                    return true
                } else if (!KeyCodes.matches(convert2, KeyCodes.BACK) && !KeyCodes.matches(
                        convert2,
                        KeyCodes.BACK_ALT
                    )
                ) {
                    return true
                } else {
                    (onClick as ZeroArgAction).invoke()
                    return true
                }
            }

            // scope marks a press in progress; target marks a long press already handled.
            3 -> {
                val w4 = (p1 as KeyEventWrapper).event
                if (KeyCodes.matches(KeyConverter.convert(w4.keyCode), KeyCodes.CONFIRM) || KeyCodes.matches(
                        KeyConverter.convert(w4.keyCode),
                        KeyCodes.CONFIRM_ALT
                    )
                ) {
                    val mutableState: MutableState<Boolean> = scope as MutableState<Boolean>
                    val holder = target as MutableState<Boolean>
                    if (Flags.has(Flags.actionOf(w4), 2)) {
                        // Sets the press flag only when neither flag is set yet.
                        if (!mutableState.value && !holder.value) {
                            mutableState.value = true
                        }
                        return true
                    }
                    if (Flags.has(Flags.actionOf(w4), 1)) {
                        val wasLongPress = holder.value
                        // Clears only the press flag; target is left for its owner to reset.
                        mutableState.value = false
                        if (!wasLongPress) {
                            (onClick as ZeroArgAction).invoke()
                        }
                        return true
                    }
                }
                return false
            }

            else -> {
                val resultSlot = scope as ResultSlot
                // Clears the previous result and error before the counter changes.
                resultSlot.result = null
                resultSlot.error = null
                val state = (target as ExecutorHolder).state
                val expected = (onClick as Ref.IntRef).element
                // Decrement the counter only while its 4-bit tag at bit 27 still matches.
                var current: Int
                // Retries until the compare-and-set wins. Example: expected 2 and current (2 shl
                // 27) or 5 yields (2 shl 27) or 4; any other tag writes current back unchanged.
                do {
                    current = state.get()
                } while (!state.compareAndSet(current, if (((current ushr 27) and 0xf) == expected) current - 1 else current))
                return Unit
            }
        }
    }
}
