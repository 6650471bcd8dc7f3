package app.background;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;
import app.actions.DismissAction;
import kotlin.Unit;
import kotlin.ResultKt;

/**
 * Coroutine body that, unless skipChecks is set and while prefValue is null, releases one of two
 * actions chosen by the current tab.
 */
public final class RailModeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pending;

    public final boolean skipChecks;
    public final MutableState prefValue;
    public final FocusRequester primaryRelease;
    public final FocusRequester fallbackRelease;
    public final MutableState railState;

    /**
     * primaryRelease and fallbackRelease share a type, so swapping them compiles. It would invert
     * which tab triggers which release.
     */
    public RailModeCoroutine(boolean skipChecks, MutableState prefValue, FocusRequester primaryRelease, FocusRequester fallbackRelease, MutableState railState, Continuation continuation) {
        super(2, continuation);
        this.skipChecks = skipChecks;
        this.prefValue = prefValue;
        this.primaryRelease = primaryRelease;
        this.fallbackRelease = fallbackRelease;
        this.railState = railState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        final FocusRequester dismissAction = this.fallbackRelease;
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
        ResultKt.throwOnFailure(result);
        Unit unit = Unit.INSTANCE;
        // With skipChecks set, nothing is read and nothing is released.
        if (skipChecks) {
            return unit;
        }
        float f = MediaScreensKt.cardWidth;
        // Only releases when no value has been set yet.
        if (((String) prefValue.getValue()) == null) {
            final FocusRequester dismissAction = primaryRelease;
            final FocusRequester dismissAction2 = fallbackRelease;
            final State observableState = railState;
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
                ResultKt.createFailure(th);
            }
        }
        return unit;
    }
}
