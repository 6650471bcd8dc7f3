package app.background;

import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.continuations.Continuation;
import app.functions.SuspendFunction2;
import app.scopes.CoroutineScope;
import app.runtime.MutableState;
import app.core.Unit;
import app.results.ResultUtils;
import app.text.StringUtils;

/**
 * Coroutine body that copies text into state only when it has content.
 */
public final class SetValueIfNotBlankCoroutine extends ArityContinuation implements SuspendFunction2 {
    public final String text;
    public final MutableState state;

    public SetValueIfNotBlankCoroutine(String text, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.text = text;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetValueIfNotBlankCoroutine(text, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs its body once. Its return value is ignored.
        SetValueIfNotBlankCoroutine setValueIfNotBlankCoroutineCreate = (SetValueIfNotBlankCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setValueIfNotBlankCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        String str = text;
        // A null or blank text leaves state holding whatever it had before. Nothing is cleared.
        if (str != null && !StringUtils.isBlank(str)) {
            float f = MediaScreensKt.cardWidth;
            state.setValue(str);
        }
        return Unit.INSTANCE;
    }
}
