package app.background;

import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.continuations.Continuation;
import app.functions.SuspendFunction2;
import app.scopes.CoroutineScope;
import app.actions.DismissAction;
import app.core.Unit;
import app.results.ResultUtils;

/**
 * Coroutine body that calls DismissAction.release on the captured resource once per run.
 */
public final class ReleaseCoroutine extends ArityContinuation implements SuspendFunction2 {
    public final DismissAction resource;

    public ReleaseCoroutine(DismissAction resource, Continuation continuation) {
        super(2, continuation);
        this.resource = resource;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseCoroutine(resource, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs its body once. Its return value is ignored.
        ReleaseCoroutine releaseCoroutineCreate = (ReleaseCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        // Runs after any failed result has been rethrown, so a failure means no release.
        DismissAction.release(resource);
        return Unit.INSTANCE;
    }
}
