/*
 * A coroutine body that clears a Compose MutableState by setting it to null when run. create
 * copies the held state into a fresh instance for each launch, and invoke builds that instance,
 * runs invokeSuspend at once with Unit and returns Unit.
 */
package app.playback;

public final class ClearStateContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState state;

    public ClearStateContinuation(androidx.compose.runtime.MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ClearStateContinuation(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearStateContinuation clearStateContinuation = (ClearStateContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        clearStateContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown here, before the state is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        this.state.setValue(null);
        return kotlin.Unit.INSTANCE;
    }
}
