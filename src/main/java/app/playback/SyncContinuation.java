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

public final class SyncContinuation extends F3.j_2 implements M3.e_2 {
    public final a0.Z_2 itemsState;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    /**
     * This field holds the PosterCache, not an executor; the task runs on that cache's own
     * executor field.
     */
    public final PosterCache executor;
    public final a0.Z_2 filterState;

    public SyncContinuation(D3.c_2 continuation, PlexClient plexClient, PosterCache posterCache, a0.Z_2 mutableState, a0.Z_2 mutableState2, ServerEndpoint serverEndpoint) {
        super(2, continuation);
        this.endpoint = serverEndpoint;
        this.executor = posterCache;
        this.itemsState = mutableState;
        this.filterState = mutableState2;
        this.repository = plexClient;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        return new SyncContinuation(continuation, this.repository, this.executor, this.itemsState, this.filterState, this.endpoint);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SyncContinuation traktClient = (SyncContinuation) create((X3.u_2) obj, (D3.c_2) obj2);
        y3.x_2 unit = y3.x_2.a;
        traktClient.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        y3.x_2 unit = y3.x_2.a;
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
            z3.q_2.w(arrayList, ((Shelf) it.next()).items);
        }
        List filtered = z3.l_2.K(arrayList, (List) this.filterState.getValue());
        ArrayList arrayList2 = new ArrayList(z3.m_2.t(filtered, 10));
        Iterator it2 = filtered.iterator();
        while (it2.hasNext()) {
            Metadata item = (Metadata) it2.next();
            String key = item.ratingKey;
            // getClass() makes a null repository throw here; buildPhotoUrls is called statically
            // and would not.
            this.repository.getClass();
            String thumbPath = item.thumb;
            // Each entry holds ratingKey, the thumb path and the URLs built from the endpoint for
            // that path.
            arrayList2.add(new y3.n_2(key, thumbPath, PlexClient.buildPhotoUrls(this.endpoint, thumbPath)));
        }
        PosterCache posterCache = this.executor;
        // Same getClass() check: a null cache throws before the task is built.
        posterCache.getClass();
        // The collected entries are handed to the cache's own executor.
        PosterCacheTask posterCacheTask = new PosterCacheTask(arrayList2, 1, posterCache);
        posterCache.executor.execute(posterCacheTask);
        return unit;
    }
}
