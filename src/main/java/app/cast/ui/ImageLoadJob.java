/*
 * Asks a PosterCache to load an image for a title and URL, writing the outcome into a Compose
 * MutableState through a StateSetter callback. invokeSuspend does nothing when the URL is blank or
 * the state already holds a value, so once the state is filled a rerun does not request the image
 * again. invoke builds a fresh job through create for each start.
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
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;


/**
 * Coroutine that loads an image into a state variable.
 */
public final class ImageLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String url;
    public final PosterCache posterCache;
    public final String title;
    public final List items;
    /**
     * Used both for the early-exit check and as the target of the load callback. It must be null
     * for a load to be requested.
     */
    public final MutableState urlState;

    public ImageLoadJob(Continuation continuation, PosterCache posterCache, MutableState urlState, String url, String title, List items) {
        super(2, continuation);
        this.url = url;
        this.posterCache = posterCache;
        this.title = title;
        this.items = items;
        this.urlState = urlState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies all five captured values into a new job. Unlike the fetch jobs, it keeps no
        // reference to the scope.
        MutableState varState = urlState;
        String str2 = url;
        return new ImageLoadJob(continuation, posterCache, varState, str2, title, items);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ImageLoadJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        ResultKt.throwOnFailure(p1);

        String str = url;
        // isBlank treats empty and whitespace-only URLs alike, so "  " returns at once. A non-null
        // state value also returns at once.
        if (StringsKt.isBlank(str) || urlState.getValue() != null) {
            return Unit.INSTANCE;
        }

        // The callback wraps the same urlState that gates the check above.
        StateSetter loadCallback = new StateSetter(urlState, 19);
        // loadImage receives the title, the URL and the item list. The job completes once
        // loadImage returns.
        posterCache.loadImage(title, str, items, loadCallback);

        return Unit.INSTANCE;
    }
}
