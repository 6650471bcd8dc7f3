package app.background;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;
import app.actions.FocusActions;
import kotlin.Unit;
import kotlin.ResultKt;

/**
 * Coroutine body that, unless skipChecks is set and while pendingAnchor is null, moves the focus to
 * one of two requesters chosen by the current tab.
 */
public final class RailModeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pending;

    public final boolean skipChecks;
    public final MutableState pendingAnchor;
    public final FocusRequester railRequester;
    public final FocusRequester contentRequester;
    public final MutableState tab;

    /**
     * railRequester and contentRequester share a type, so swapping them compiles. It would invert
     * which tab focuses which requester.
     */
    public RailModeCoroutine(boolean skipChecks, MutableState pendingAnchor, FocusRequester railRequester, FocusRequester contentRequester, MutableState tab, Continuation continuation) {
        super(2, continuation);
        this.skipChecks = skipChecks;
        this.pendingAnchor = pendingAnchor;
        this.railRequester = railRequester;
        this.contentRequester = contentRequester;
        this.tab = tab;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RailModeCoroutine railModeCoroutine = new RailModeCoroutine(skipChecks, pendingAnchor, railRequester, contentRequester, tab, continuation);
        // The scope passed to create is kept in pending.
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
        ResultKt.throwOnFailure(result);
        Unit unit = Unit.INSTANCE;
        // With skipChecks set, nothing is read and the focus does not move.
        if (skipChecks) {
            return unit;
        }
        // Only moves the focus when no value has been set yet.
        if (((String) pendingAnchor.getValue()) == null) {
            final State observableState = tab;
            // The try also covers reading tab, so a failure there is handled the same way as
            // a failed focus request.
            try {
                // Exactly one requester takes the focus: railRequester on the Rail tab, contentRequester
                // on any other value, null included.
                if (((ContentTab) observableState.getValue()) == ContentTab.Rail) {
                    FocusActions.requestFocus(railRequester);
                } else {
                    FocusActions.requestFocus(contentRequester);
                }
            } catch (Throwable th) {
                // Failures are dropped, not rethrown, and the body still returns Unit.
                ResultKt.createFailure(th);
            }
        }
        return unit;
    }
}
