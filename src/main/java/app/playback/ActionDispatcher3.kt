/*
 * Wraps a bound function reference as a one-argument callable whose behaviour is chosen by kind.
 * Kind 0 passes its string to MainActivity.applyLanguage and returns Unit, while any other kind
 * returns the Boolean from CodecSupport.isCodecSupported.
 */
package app.playback

import app.playback2.CodecSupport
import kotlin.jvm.internal.FunctionReferenceImpl
import tv.soldefen.MainActivity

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
     * The no-argument form is fixed to CodecSupport.isCodecSupported with kind 1.
     */
    constructor() : super(1, CodecSupport, CodecSupport::class.java, "isCodecSupported", "isCodecSupported(Ljava/lang/String;)Z", 0) {
        this.kind = 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // The receiver is cast to the class that the kind expects, so a kind that does not match
        // its receiver throws ClassCastException.
        when (kind) {
            0 -> {
                (receiver as MainActivity).applyLanguage(p1 as String)
                return Unit
            }
            // Kinds 1 and 2 both call isCodecSupported, so the receiver must be CodecSupport.
            else -> {
                return (receiver as CodecSupport).isCodecSupported(p1 as String)
            }
        }
    }
}
