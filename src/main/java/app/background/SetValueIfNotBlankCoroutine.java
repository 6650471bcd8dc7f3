/*
 * Suspend lambda that copies the captured text into a MutableState when the text has content.
 * invoke creates a fresh copy holding text and state, then runs the body once with Unit. Nothing
 * suspends.
 */
package app.background;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

public final class SetValueIfNotBlankCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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
        SetValueIfNotBlankCoroutine setValueIfNotBlankCoroutineCreate = (SetValueIfNotBlankCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setValueIfNotBlankCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before the state is touched.
        ResultKt.throwOnFailure(result);
        String str = text;
        // Null, empty and whitespace-only text leave the state as it was. For example, "  " writes
        // nothing, while " a " is stored with its spaces.
        if (str != null && !StringsKt.isBlank(str)) {
            state.setValue(str);
        }
        return Unit.INSTANCE;
    }
}
