/*
 * Coroutine body that sets the captured MutableState to null each time it runs. invoke builds a
 * fresh copy through create, which carries over only the state, then runs invokeSuspend on it with
 * Unit and returns Unit, so the body never suspends.
 */
package app.background;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.ResultKt;

public final class ClearValueCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ClearValueCoroutine clearValueCoroutineCreate = (ClearValueCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearValueCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Writing null clears the state, so readers of this state see null after a run.
        state.setValue(null);
        return Unit.INSTANCE;
    }
}
