package app.playback;

import app.background.PosterCache;
import app.background.Shelf;
import app.plex.PlexClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class SyncContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState itemsState;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    /**
     * This field holds the PosterCache, not an executor; the task runs on that cache's own
     * executor field.
     */
    public final PosterCache executor;
    public final androidx.compose.runtime.MutableState filterState;

    public SyncContinuation(kotlin.coroutines.Continuation continuation, PlexClient plexClient, PosterCache posterCache, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, ServerEndpoint serverEndpoint) {
        super(2, continuation);
        this.endpoint = serverEndpoint;
        this.executor = posterCache;
        this.itemsState = mutableState;
        this.filterState = mutableState2;
        this.repository = plexClient;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SyncContinuation(continuation, this.repository, this.executor, this.itemsState, this.filterState, this.endpoint);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SyncContinuation traktClient = (SyncContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        traktClient.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Without an endpoint nothing is read or queued and Unit is returned at once.
        if (this.endpoint == null) {
            return unit;
        }
        ExecutorService executorService = ExecutorHolder.executor;
        List list = (List) this.itemsState.getValue();
        ArrayList arrayList = new ArrayList();
        // Items of every shelf are appended in shelf order; with no shelves or no items the task
        // is still queued, with no entries.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            kotlin.collections.CollectionsKt.addAll(arrayList, ((Shelf) it.next()).getItems());
        }
        List filtered = kotlin.collections.CollectionsKt.minus(arrayList, (List) this.filterState.getValue());
        ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filtered, 10));
        Iterator it2 = filtered.iterator();
        while (it2.hasNext()) {
            Metadata item = (Metadata) it2.next();
            String key = item.getRatingKey();
            // getClass() makes a null repository throw here.
            this.repository.getClass();
            String thumbPath = item.getThumb();
            // Each entry holds ratingKey, the thumb path and the URLs built from the endpoint for
            // that path.
            arrayList2.add(new kotlin.Triple(key, thumbPath, this.repository.buildPhotoUrls(this.endpoint, thumbPath)));
        }
        PosterCache posterCache = this.executor;
        // Same getClass() check: a null cache throws before the task is built.
        posterCache.getClass();
        // The collected entries are handed to the cache's own executor.
        PosterCacheTask posterCacheTask = new PosterCacheTask(arrayList2, 1, posterCache);
        posterCache.getLoadExecutor().execute(posterCacheTask);
        return unit;
    }
}
