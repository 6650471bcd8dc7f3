package app.playback3;

/**
 * Coroutine body that moves the focus to focusRequester once. It has no suspension point and
 * completes with kotlin.Unit.INSTANCE.
 */
public final class FocusRequestLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object value;
    public final androidx.compose.ui.focus.FocusRequester $focusRequester;

    public FocusRequestLambda(androidx.compose.ui.focus.FocusRequester focusRequester, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$focusRequester = focusRequester;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each invocation gets its own instance carrying the same focus requester and its own scope
        // value.
        FocusRequestLambda focusRequestLambda = new FocusRequestLambda(this.$focusRequester, continuation);
        focusRequestLambda.value = obj;
        return focusRequestLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FocusRequestLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.value;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.ui.focus.FocusRequester focusRequester = this.$focusRequester;
        // failures are caught and dropped
        try {
            app.actions.FocusActions.requestFocus(focusRequester);
        } catch (Throwable th) {
        }
        return kotlin.Unit.INSTANCE;
    }
}
