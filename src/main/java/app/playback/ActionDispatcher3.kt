package app.playback

import android.view.KeyCharacterMap
import android.view.KeyEvent
import app.playback2.CodecSupport
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import tv.soldefen.MainActivity

/**
 * A function reference whose invoke branches on kind. receiver is the target bound in the
 * constructor.
 */
class ActionDispatcher3 : FunctionReferenceImpl, Function1<Any?, Any?> {
    val kind: Int

    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * The no-argument form is fixed to CodecSupport.decodes with kind 1.
     */
    constructor() : super(1, CodecSupport, CodecSupport::class.java, "decodes", "decodes(Ljava/lang/String;)Z", 0) {
        this.kind = 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                (receiver as MainActivity).applyLanguage(p1 as String)
                return Unit
            }
            // Kinds 1 and 2 both call decodes, so the receiver must be CodecSupport.
            1, 2 -> {
                return (receiver as CodecSupport).decodes(p1 as String)
            }
            3 -> {
                val event = (p1 as D0.b_2).a
                val input = receiver as K.q0_2
                val command: b1.a_2?
                if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) {
                    val combiner = input.i
                    val unicodeChar = event.unicodeChar
                    val codePoint: Int?
                    if ((unicodeChar and KeyCharacterMap.COMBINING_ACCENT) != 0) {
                        // Dead key: remember the accent for the next character
                        combiner.a = unicodeChar and KeyCharacterMap.COMBINING_ACCENT_MASK
                        // A dead key alone produces no text.
                        codePoint = null
                    } else {
                        // A pending accent is consumed by the next key either way. When the pair
                        // does not combine, getDeadChar returns 0 and the plain character is used.
                        val deadChar = combiner.a
                        if (deadChar != null) {
                            combiner.a = null
                            val combined = KeyCharacterMap.getDeadChar(deadChar, unicodeChar)
                            codePoint = if (combined != 0) combined else unicodeChar
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    command = if (codePoint != null) {
                        b1.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                    } else {
                        null
                    }
                } else {
                    command = null
                }
                val selectionState = input.f
                val editable = input.d
                val consumed: Boolean
                if (command != null) {
                    // Text is inserted only when editable. Otherwise the event is reported as not
                    // consumed.
                    if (editable) {
                        input.a(p2.d_2.m(command))
                        selectionState.a = null
                        consumed = true
                    } else {
                        consumed = false
                    }
                } else if (D0.c_2.q(D0.c_2.B(event), 2)) {
                    val keyCommand = input.j.b(event)
                    // Commands with l set run only when editable.
                    if (keyCommand != null && (!keyCommand.l || editable)) {
                        val result = Ref.BooleanRef()
                        // consumed starts as true, and the action may set it to false.
                        result.element = true
                        val action = CommandInvoker(keyCommand, input, result, 6)
                        val layout = input.a.d()
                        val value = input.c
                        val offsetMapping = input.g
                        val context = V.U_2(value, offsetMapping, layout, selectionState)
                        val initialText = context.g
                        action.invoke(context)
                        // The change callback fires only if the selection or the text differs
                        // after the command.
                        if (!W0.M_2.b(context.f, value.b) || initialText != value.a) {
                            input.k.invoke(b1.y_2.a(value, initialText, context.f, 4))
                        }
                        val undoManager = input.h
                        if (undoManager != null) {
                            undoManager.f = true
                        }
                        consumed = result.element
                    } else {
                        consumed = false
                    }
                } else {
                    consumed = false
                }
                return consumed
            }
            4 -> {
                val position = (p1 as s0.b_2).a
                val node = receiver as Q.g
                val target = L0.j_2.h(node, R.h_2.a) as R.g?
                if (target != null) {
                    val bounds = Q.e_2(node, position)
                    X3.w_2.r(node.n0(), null, null, Q.f_2(node, target, bounds, null), 3)
                }
                return Unit
            }
            5 -> {
                val block = p1 as Function1<Any?, Any?>
                (receiver as M.a_2).b.a(block)
                return Unit
            }
            6 -> {
                (receiver as X3.Y_2).k(p1 as Throwable)
                return Unit
            }
            else -> {
                val granted = p1 as Boolean
                val node = receiver as x.I_2
                // When granted, G0 is called. Otherwise each stored interaction is handled and the
                // map is cleared.
                if (granted) {
                    node.G0()
                } else {
                    val interactionSource = node.B
                    val interactions = node.M
                    if (interactionSource != null) {
                        // Walk the occupied slots of the interaction map, eight per metadata word
                        val values = interactions.c
                        val metadata = interactions.a
                        // With fewer than two metadata words the walk is skipped.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // A word is skipped when all eight of its bytes have the high bit
                                // set and the low bit clear.
                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // count is 8 for every word before lastIndex and 7 on
                                    // lastIndex. For example, with lastIndex 2, words 0 and 1 give
                                    // 8 and word 2 gives 7.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A byte below 128 marks an occupied slot. Its value sits
                                        // at index i * 8 + j.
                                        if ((slot and 0xffL) < 128L) {
                                            val interaction = values[(i shl 3) + j] as B.j_2
                                            X3.w_2.r(node.n0(), null, null, x.j_2(node, interaction, null), 3)
                                        }
                                        slot = slot shr 8
                                    }
                                    // count is below 8 only on the last word, so the walk ends
                                    // there.
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                    }
                    interactions.a()
                }
                return Unit
            }
        }
    }
}
