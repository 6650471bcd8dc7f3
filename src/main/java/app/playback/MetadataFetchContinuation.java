package app.playback;

import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class MetadataFetchContinuation extends F3.j_2 implements M3.e_2 {
    public Object result;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public MetadataFetchContinuation(PlexClient plexClient, ServerEndpoint serverEndpoint, Metadata metadata, D3.c_2 continuation) {
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
        this.metadata = metadata;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        MetadataFetchContinuation metadataFetchContinuation = new MetadataFetchContinuation(this.repository, this.endpoint, this.metadata, continuation);
        // obj is kept so invokeSuspend can read it back as the scope; invoke passes its first
        // argument here.
        metadataFetchContinuation.result = obj;
        return metadataFetchContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MetadataFetchContinuation) create((X3.u_2) obj, (D3.c_2) obj2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.u_2 coroutineScope = (X3.u_2) this.result;
        Object thumb;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        try {
            // A null metadata argument throws inside the try and is caught like any failure from
            // getMetadata.
            Metadata metadata = this.repository.getMetadata(this.endpoint, this.metadata.ratingKey);
            thumb = metadata != null ? metadata.art : null;
        } catch (Throwable th) {
            thumb = z3.w_2.g(th);
        }
        // The value returned is the art field, not thumb; it is null when metadata is missing or
        // the result is a y3.j_2.
        return thumb instanceof y3.j_2 ? null : thumb;
    }
}
