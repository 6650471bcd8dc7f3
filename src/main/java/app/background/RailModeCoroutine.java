package app.background;

import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.continuations.Continuation;
import app.functions.SuspendFunction2;
import app.scopes.CoroutineScope;
import app.runtime.MutableState;
import app.runtime.ObservableState;
import app.actions.DismissAction;
import app.core.Unit;
import app.results.ResultUtils;

/**
 * Coroutine body that, unless skipChecks is set and while prefValue is null, releases one of two
 * actions chosen by the current tab.
 */
public final class RailModeCoroutine extends ArityContinuation implements SuspendFunction2 {
    public Object pending;

    public final boolean skipChecks;
    public final MutableState prefValue;
    public final DismissAction primaryRelease;
    public final DismissAction fallbackRelease;
    public final MutableState railState;

    /**
     * primaryRelease and fallbackRelease share a type, so swapping them compiles. It would invert
     * which tab triggers which release.
     */
    public RailModeCoroutine(boolean skipChecks, MutableState prefValue, DismissAction primaryRelease, DismissAction fallbackRelease, MutableState railState, Continuation continuation) {
        super(2, continuation);
        this.skipChecks = skipChecks;
        this.prefValue = prefValue;
        this.primaryRelease = primaryRelease;
        this.fallbackRelease = fallbackRelease;
        this.railState = railState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        final DismissAction dismissAction = this.fallbackRelease;
        MutableState mutableState = this.railState;
        RailModeCoroutine railModeCoroutine = new RailModeCoroutine(skipChecks, prefValue, primaryRelease, dismissAction, mutableState, continuation);
        // The scope passed to create is kept in pending for the body to read.
        railModeCoroutine.pending = obj;
        return railModeCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RailModeCoroutine railModeCoroutineCreate = (RailModeCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        railModeCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineScope coroutineScope = (CoroutineScope) this.pending;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        Unit unit = Unit.INSTANCE;
        // With skipChecks set, nothing is read and nothing is released.
        if (skipChecks) {
            return unit;
        }
        float f = MediaScreensKt.cardWidth;
        // Only releases when no value has been set yet.
        if (((String) prefValue.getValue()) == null) {
            final DismissAction dismissAction = primaryRelease;
            final DismissAction dismissAction2 = fallbackRelease;
            final ObservableState observableState = railState;
            // The try also covers reading railState, so a failure there is handled the same way as
            // a failed release.
            try {
                // Exactly one action is released: primaryRelease on the Rail tab, fallbackRelease
                // on any other value, null included.
                if (((ContentTab) observableState.getValue()) == ContentTab.Rail) {
                    DismissAction.release(dismissAction);
                } else {
                    DismissAction.release(dismissAction2);
                }
            } catch (Throwable th) {
                // Failures are logged, not rethrown, and the body still returns Unit.
                ResultUtils.logFailure(th);
            }
        }
        return unit;
    }
}
