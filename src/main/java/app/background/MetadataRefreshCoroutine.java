/*
 * Coroutine body that starts a poster load for one Metadata item. Each run checks the thumb and
 * asks photoUrls for a list built from the metadata. It then hands rating key, thumb URL and list
 * to PosterCache.loadImage, together with an ActionDispatcher that holds the same values plus the
 * MutableState. invoke creates a fresh copy carrying the four captured values and runs it once
 * with Unit.
 */
package app.background;

import java.util.List;

import tv.soldefen.plex.model.Metadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.playback.ActionDispatcher;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

public final class MetadataRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Metadata metadata;
    public final PosterCache posterCache;
    public final Function1 photoUrls;
    public final MutableState state;

    public MetadataRefreshCoroutine(Metadata metadata, PosterCache posterCache, Function1 photoUrls, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.metadata = metadata;
        this.posterCache = posterCache;
        this.photoUrls = photoUrls;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MetadataRefreshCoroutine(metadata, posterCache, photoUrls, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MetadataRefreshCoroutine metadataRefreshCoroutineCreate = (MetadataRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        metadataRefreshCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before metadata is touched, so neither photoUrls nor
        // loadImage runs in that case.
        ResultKt.throwOnFailure(result);
        final Metadata metadata = this.metadata;
        // A blank thumb ends the run early, so photoUrls is never called and no load starts.
        if (StringsKt.isBlank(metadata.getThumb())) {
            return Unit.INSTANCE;
        }
        // photoUrls must return a List, or the cast throws ClassCastException.
        final List list = (List) photoUrls.invoke(metadata);
        // The state is not written here. It is only passed to the ActionDispatcher.
        final MutableState mutableState = this.state;
        final String ratingKey = metadata.getRatingKey();
        String url = metadata.getThumb();
        // ratingKey and url are read once, and the same values go to both loadImage and the
        // dispatcher.
        posterCache.loadImage(ratingKey, url, list, new ActionDispatcher(ratingKey, metadata, url, mutableState, 8));
        return Unit.INSTANCE;
    }
}
