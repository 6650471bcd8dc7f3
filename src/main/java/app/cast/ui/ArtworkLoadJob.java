/*
 * Coroutine body that starts loading an item's background art through PosterCache and hands the
 * result to a state. It reads the Metadata from artworkState and builds a cache key and a list of
 * transcoded URLs through PlexClient. It then passes them, with a StateSetter over targetState, to
 * PosterCache.loadImage. Each launch goes through create, which copies all five captured values
 * into a fresh instance, and invokeSuspend does the work without suspending.
 */
package app.cast.ui;

import androidx.compose.runtime.MutableState;
import app.background.PosterCache;
import app.playback.StateSetter;
import app.plex.PlexClient;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;



public final class ArtworkLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PosterCache posterCache;

    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    public final MutableState artworkState;
    public final MutableState targetState;


    public ArtworkLoadJob(Continuation continuation, PlexClient plexClient, PosterCache posterCache, MutableState mutableState, MutableState mutableState2, ServerEndpoint serverEndpoint) {
        super(2, continuation);
        this.posterCache = posterCache;

        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.artworkState = mutableState;
        this.targetState = mutableState2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // A new instance is made per call, so captured fields are never shared between runs. The
        // value of invokeSuspend is discarded and Unit returned.
        ArtworkLoadJob job = (ArtworkLoadJob) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState artwork = this.artworkState;
        MutableState target = this.targetState;
        PosterCache cache = this.posterCache;
        return new ArtworkLoadJob(continuation, this.repo, cache, artwork, target, this.endpoint);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows at once if the resume value carries a failure, before any work is done.
        ResultKt.throwOnFailure(obj);

        MutableState artwork = this.artworkState;
        // An empty art path means nothing to load, so no URL is built and no cache call is made.
        // The state must hold a non-null Metadata with non-null art, or this line throws.
        if (((Metadata) artwork.getValue()).getArt().isEmpty()) {
            return Unit.INSTANCE;
        }
        // Example: rating key "4521" gives the cache key "art-4521".
        String key = "art-" + ((Metadata) artwork.getValue()).getRatingKey();
        String art = ((Metadata) artwork.getValue()).getArt();
        String str = ((Metadata) artwork.getValue()).getArt();
        PlexClient plexClient = this.repo;
        ServerEndpoint serverEndpoint = this.endpoint;
        // 1280 and 720 are the width and height requested; the returned list is passed to the
        // cache unchanged.
        List<String> list = plexClient.buildTranscodedPhotoUrls(serverEndpoint, str, 1280, 720);
        MutableState target = this.targetState;
        // Wraps targetState with selector 20 as the callback that loadImage receives.
        StateSetter setter = new StateSetter(target, 20);
        this.posterCache.loadImage(key, art, list, setter);
        return Unit.INSTANCE;
    }
}
