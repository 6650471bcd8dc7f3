package app.playback3;

/**
 * Coroutine body that moves the focus to the releaser (a focus requester) once. It has no suspension point and
 * completes with kotlin.Unit.INSTANCE.
 */
public final class PlayerReleaseLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object value;
    public final androidx.compose.ui.focus.FocusRequester $releaser;

    public PlayerReleaseLambda(androidx.compose.ui.focus.FocusRequester releaser, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$releaser = releaser;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each invocation gets its own instance carrying the same releaser and its own scope
        // value.
        PlayerReleaseLambda playerReleaseLambda = new PlayerReleaseLambda(this.$releaser, continuation);
        playerReleaseLambda.value = obj;
        return playerReleaseLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlayerReleaseLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.value;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.ui.focus.FocusRequester releaser = this.$releaser;
        // failures are caught and dropped
        try {
            app.actions.DismissAction.release(releaser);
        } catch (Throwable th) {
            kotlin.ResultKt.createFailure(th);
        }
        return kotlin.Unit.INSTANCE;
    }
}
