/*
 * Runs FocusActions.requestFocus on a FocusRequester inside a coroutine and swallows any Throwable
 * it raises. Each start goes through invoke, which makes a new job via create and calls
 * invokeSuspend once.
 */
package app.cast.ui;

import app.actions.FocusActions;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that runs the session's action, ignoring any failure.
 */
public final class SafeReleaseJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Receives the scope from create. It is only cast, never used.
     */
    public Object payload;
    public final FocusRequester session;

    public SafeReleaseJob(FocusRequester session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SafeReleaseJob safeReleaseJob = new SafeReleaseJob(session, continuation);
        safeReleaseJob.payload = obj;
        return safeReleaseJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SafeReleaseJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        CoroutineScope coroutineScope = (CoroutineScope) payload;
        // Rethrows a failed resume value before focus is requested.
        ResultKt.throwOnFailure(p1);

        try {
            FocusActions.requestFocus(session);
        } catch (Throwable e) {
            // Wrapping the error without rethrowing it means a failed request still ends with
            // Unit.
            ResultKt.createFailure(e);
        }

        return Unit.INSTANCE;
    }
}
