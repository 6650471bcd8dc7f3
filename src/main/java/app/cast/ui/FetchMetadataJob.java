package app.cast.ui;

import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Coroutine that fetches children for a Metadata item, returning an empty list on failure.
 */
public final class FetchMetadataJob extends F3.j_2 implements M3.e_2 {

    public Object payload;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public FetchMetadataJob(PlexClient client, ServerEndpoint endpoint, Metadata metadata, D3.c_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.endpoint = endpoint;
        this.metadata = metadata;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        ServerEndpoint endpoint = this.endpoint;
        Metadata metadata = this.metadata;
        FetchMetadataJob fetchMetadataJob = new FetchMetadataJob(client, endpoint, metadata, continuation);
        fetchMetadataJob.payload = obj;
        return fetchMetadataJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchMetadataJob) create((X3.u_2) p1, (D3.c_2) p2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        X3.u_2 coroutineScope = (X3.u_2) payload;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(p1);

        Object childrenResult;
        try {
            childrenResult = client.getChildren(endpoint, metadata.ratingKey);
        } catch (Throwable th) {
            childrenResult = z3.w_2.g(th);
        }

        z3.s_2 emptyList = z3.s_2.l;
        if (childrenResult instanceof y3.j_2) {
            childrenResult = emptyList;
        }

        return childrenResult;
    }
}
