package app.background;

import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.continuations.Continuation;
import app.functions.SuspendFunction2;
import app.scopes.CoroutineScope;
import app.runtime.MutableState;
import app.core.Unit;
import app.results.ResultUtils;

/**
 * Coroutine body that resets one MutableState to null.
 */
public final class ClearValueCoroutine extends ArityContinuation implements SuspendFunction2 {
    public final MutableState state;

    public ClearValueCoroutine(MutableState state, Continuation continuation) {
        super(2, continuation);
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearValueCoroutine(state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs its body once. Its return value is ignored.
        ClearValueCoroutine clearValueCoroutineCreate = (ClearValueCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearValueCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        float f = MediaScreensKt.cardWidth;
        // The reset is unconditional: any earlier value, even null, is replaced with null.
        state.setValue(null);
        return Unit.INSTANCE;
    }
}
