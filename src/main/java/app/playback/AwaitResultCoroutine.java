/*
 * Adapts a plain Function0 into a two-argument suspend lambda that a coroutine builder can run in
 * a CoroutineScope. invoke makes a fresh copy through create, bound to the caller's continuation,
 * and then runs invokeSuspend, which returns whatever _holder produces. The body has no suspension
 * point, so it finishes on the first call.
 */
package app.playback;

public final class AwaitResultCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final kotlin.jvm.functions.Function0 _holder;
    public AwaitResultCoroutine(kotlin.jvm.functions.Function0 _holder2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this._holder = _holder2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(java.lang.Object value, kotlin.coroutines.Continuation continuation) {
        return new AwaitResultCoroutine(_holder, continuation);
    }

    @Override
    public final Object invoke(java.lang.Object _cmp2, java.lang.Object _changed2) {
        return ((AwaitResultCoroutine) create((kotlinx.coroutines.CoroutineScope) _cmp2, (kotlin.coroutines.Continuation) _changed2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final java.lang.Object invokeSuspend(java.lang.Object result) {
        // Rethrows a failure carried by the resume value before _holder runs.
        kotlin.ResultKt.throwOnFailure(result);
        return this._holder.invoke();
    }
}
