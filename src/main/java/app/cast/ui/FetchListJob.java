package app.cast.ui;

import java.util.List;

import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Coroutine that fetches extras for a Metadata item, calls selectPrimaryMetadata with the result.
 */
public final class FetchListJob extends F3.j_2 implements M3.e_2 {

    public Object payload;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public FetchListJob(PlexClient client, ServerEndpoint endpoint, Metadata metadata, D3.c_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.endpoint = endpoint;
        this.metadata = metadata;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        ServerEndpoint endpoint = this.endpoint;
        Metadata metadata = this.metadata;
        FetchListJob fetchListJob = new FetchListJob(client, endpoint, metadata, continuation);
        fetchListJob.payload = obj;
        return fetchListJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchListJob) create((X3.u_2) p1, (D3.c_2) p2))
                .invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        X3.u_2 coroutineScope = (X3.u_2) payload;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(p1);

        Object extrasResult;
        try {
            extrasResult = client.getExtras(endpoint, metadata.ratingKey);
        } catch (Throwable th) {
            extrasResult = z3.w_2.g(th);
        }

        z3.s_2 emptyList = z3.s_2.l;
        if (extrasResult instanceof y3.j_2) {
            extrasResult = emptyList;
        }

        return CardComposables.selectPrimaryMetadata((List) extrasResult);
    }
}
