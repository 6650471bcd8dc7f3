package app.playback3;

/**
 * Coroutine body that releases through one of two releasers, chosen by isPlaying.
 */
public final class ConditionalReleaseLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object value;
    public final androidx.compose.ui.focus.FocusRequester $libmpvReleaser;
    public final androidx.compose.ui.focus.FocusRequester $nativeReleaser;
    public final androidx.compose.runtime.MutableState isPlaying;

    /**
     * The parameter order (native, then libmpv) differs from the field order. create must pass
     * them in this order or the two releasers swap.
     */
    public ConditionalReleaseLambda(androidx.compose.runtime.MutableState isPlaying, androidx.compose.ui.focus.FocusRequester nativeReleaser, androidx.compose.ui.focus.FocusRequester libmpvReleaser, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.isPlaying = isPlaying;
        this.$nativeReleaser = nativeReleaser;
        this.$libmpvReleaser = libmpvReleaser;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ConditionalReleaseLambda conditionalReleaseLambda = new ConditionalReleaseLambda(this.isPlaying, this.$nativeReleaser, this.$libmpvReleaser, continuation);
        conditionalReleaseLambda.value = obj;
        return conditionalReleaseLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConditionalReleaseLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.value;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // isPlaying is read when the body runs, not when the lambda is built. true picks the
        // native releaser.
        androidx.compose.ui.focus.FocusRequester releaser = ((Boolean) this.isPlaying.getValue()).booleanValue() ? this.$nativeReleaser : this.$libmpvReleaser;
        // failures are caught and dropped
        try {
            app.actions.DismissAction.release(releaser);
        } catch (Throwable th) {
            kotlin.ResultKt.createFailure(th);
        }
        return kotlin.Unit.INSTANCE;
    }
}
