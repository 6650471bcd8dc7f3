/*
 * Collects the items of every shelf in the items state, drops those found in the filter state, and
 * queues one PosterCacheTask on the poster cache's load executor to warm posters for the rest.
 * create copies every captured field into a fresh instance, invoke runs that copy with Unit, and
 * invokeSuspend does all the work in one pass without suspending.
 */
package app.playback;

import app.background.PosterCache;
import app.background.Shelf;
import app.plex.PlexClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class PosterPrefetchContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState itemsState;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final PosterCache posterCache;
    public final androidx.compose.runtime.MutableState filterState;

    public PosterPrefetchContinuation(kotlin.coroutines.Continuation continuation, PlexClient plexClient, PosterCache posterCache, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, ServerEndpoint serverEndpoint) {
        super(2, continuation);
        this.endpoint = serverEndpoint;
        this.posterCache = posterCache;
        this.itemsState = mutableState;
        this.filterState = mutableState2;
        this.repository = plexClient;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PosterPrefetchContinuation(continuation, this.repository, this.posterCache, this.itemsState, this.filterState, this.endpoint);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance is made per call, so the caller's instance is never run; whatever
        // invokeSuspend returns is dropped and Unit is returned.
        PosterPrefetchContinuation continuation = (PosterPrefetchContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure result, that exception is rethrown here
        // before any state is read.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Without an endpoint nothing is read or queued and Unit is returned at once.
        if (this.endpoint == null) {
            return unit;
        }
        List list = (List) this.itemsState.getValue();
        ArrayList arrayList = new ArrayList();
        // Items of every shelf are appended in shelf order; with no shelves or no items the task
        // is still queued, with no entries.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            kotlin.collections.CollectionsKt.addAll(arrayList, ((Shelf) it.next()).getItems());
        }
        // minus removes every element equal to any filter entry, duplicates included, and keeps
        // the order; for example [a, b, a] minus [a] leaves [b].
        List filtered = kotlin.collections.CollectionsKt.minus(arrayList, (List) this.filterState.getValue());
        // The list is sized to the filtered count, so one entry per remaining item fits without
        // growing.
        ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filtered, 10));
        Iterator it2 = filtered.iterator();
        while (it2.hasNext()) {
            Metadata item = (Metadata) it2.next();
            String key = item.getRatingKey();
            String thumbPath = item.getThumb();
            // Each entry holds ratingKey, the thumb path and the URLs built from the endpoint for
            // that path.
            arrayList2.add(new kotlin.Triple(key, thumbPath, this.repository.buildPhotoUrls(this.endpoint, thumbPath)));
        }
        // The collected entries are handed to the cache's own executor.
        PosterCacheTask posterCacheTask = new PosterCacheTask(arrayList2, 1, posterCache);
        // Returns right after queueing, without waiting for any poster; the task itself skips
        // entries with no URLs or already in memory.
        posterCache.getLoadExecutor().execute(posterCacheTask);
        return unit;
    }
}
