/*
 * Coroutine body that asks PosterCache to load an image for a list section, with a StateSetter
 * over state as the target, but only when there is something to load. create copies the five
 * captured values into a fresh instance, and invoke runs it once and returns Unit.
 */
package app.cast.ui;

import androidx.compose.runtime.MutableState;
import app.background.PosterCache;
import app.playback.StateSetter;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;


public final class ListUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final List items;

    public final PosterCache posterCache;
    public final String section;
    public final MutableState state;

    public ListUpdateJob(Continuation continuation, PosterCache posterCache, MutableState state, String key, String section, List items) {
        super(2, continuation);
        this.key = key;
        this.items = items;

        this.posterCache = posterCache;
        this.section = section;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        ListUpdateJob job = (ListUpdateJob) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListUpdateJob(continuation, this.posterCache, this.state, this.key, this.section, this.items);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        String key = this.key;
        // The null check comes first, so isEmpty never runs on null. A null or empty key, or an
        // empty item list, skips the load; for example, key "" with three items does nothing.
        // items itself must be non-null.
        if (key != null && !key.isEmpty() && !this.items.isEmpty()) {
            MutableState state = this.state;
            StateSetter setter = new StateSetter(state, 11);
            // Arguments go section first, then key, then the item list, then the setter.
            this.posterCache.loadImage(this.section, key, this.items, setter);
        }
        return Unit.INSTANCE;
    }
}
