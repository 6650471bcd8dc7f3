/*
 * Loads an item's art in a coroutine. invoke gets a fresh copy through create, which keeps the
 * client, endpoint and item and stores the scope in result. It then runs invokeSuspend with Unit,
 * which reloads the item's metadata by its rating key and returns the art, or null when the load
 * fails or finds nothing.
 */
package app.playback;

import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ArtFetchContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object result;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public ArtFetchContinuation(PlexClient plexClient, ServerEndpoint serverEndpoint, Metadata metadata, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke takes.
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
        this.metadata = metadata;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ArtFetchContinuation artFetchContinuation = new ArtFetchContinuation(this.repository, this.endpoint, this.metadata, continuation);
        artFetchContinuation.result = obj;
        return artFetchContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ArtFetchContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object art;
        // Rethrows at once if the coroutine is resumed with a failure, before any request is made.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            Metadata metadata = this.repository.getMetadata(this.endpoint, this.metadata.getRatingKey());
            art = metadata != null ? metadata.getArt() : null;
        } catch (Throwable th) {
            // A Throwable thrown by getMetadata becomes a failure value here instead of leaving
            // this method.
            art = kotlin.ResultKt.createFailure(th);
        }
        // The art is null when metadata is missing or the result is a kotlin.Result.Failure.
        return art instanceof kotlin.Result.Failure ? null : art;
    }
}
