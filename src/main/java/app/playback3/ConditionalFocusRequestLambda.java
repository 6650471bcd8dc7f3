package app.playback3;

/**
 * Coroutine body that moves the focus to one of two focus requesters, chosen by isPlaying.
 */
public final class ConditionalFocusRequestLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object value;
    public final androidx.compose.ui.focus.FocusRequester $libmpvFocusRequester;
    public final androidx.compose.ui.focus.FocusRequester $nativeFocusRequester;
    public final androidx.compose.runtime.MutableState isPlaying;

    /**
     * The parameter order (native, then libmpv) differs from the field order. create must pass
     * them in this order or the two focus requesters swap.
     */
    public ConditionalFocusRequestLambda(androidx.compose.runtime.MutableState isPlaying, androidx.compose.ui.focus.FocusRequester nativeFocusRequester, androidx.compose.ui.focus.FocusRequester libmpvFocusRequester, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.isPlaying = isPlaying;
        this.$nativeFocusRequester = nativeFocusRequester;
        this.$libmpvFocusRequester = libmpvFocusRequester;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ConditionalFocusRequestLambda conditionalFocusRequestLambda = new ConditionalFocusRequestLambda(this.isPlaying, this.$nativeFocusRequester, this.$libmpvFocusRequester, continuation);
        conditionalFocusRequestLambda.value = obj;
        return conditionalFocusRequestLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConditionalFocusRequestLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.value;
        kotlin.ResultKt.throwOnFailure(obj);
        // isPlaying is read when the body runs, not when the lambda is built. true picks the
        // native focus requester.
        androidx.compose.ui.focus.FocusRequester focusRequester = ((Boolean) this.isPlaying.getValue()).booleanValue() ? this.$nativeFocusRequester : this.$libmpvFocusRequester;
        // failures are caught and dropped
        try {
            app.actions.FocusActions.requestFocus(focusRequester);
        } catch (Throwable th) {
        }
        return kotlin.Unit.INSTANCE;
    }
}
