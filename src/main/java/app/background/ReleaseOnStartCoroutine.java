package app.background;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.ui.focus.FocusRequester;
import app.actions.FocusActions;
import kotlin.Unit;
import kotlin.ResultKt;

/**
 * Coroutine body that requests focus for the captured requester once per run.
 */
public final class ReleaseOnStartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester focusRequester;

    public ReleaseOnStartCoroutine(FocusRequester focusRequester, Continuation continuation) {
        super(2, continuation);
        this.focusRequester = focusRequester;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseOnStartCoroutine(focusRequester, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs its body once. Its return value is ignored.
        ReleaseOnStartCoroutine releaseOnStartCoroutineCreate = (ReleaseOnStartCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseOnStartCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Runs only after throwOnFailure passes, so a failed result means the focusRequester does not
        // take the focus.
        FocusActions.requestFocus(focusRequester);
        return Unit.INSTANCE;
    }
}
