/*
 * Fetches the full metadata for one item from a PlexClient and returns it, or null if the request
 * throws. Each start creates a fresh job via create, storing the scope, and runs invokeSuspend
 * once with Unit. Unlike the list fetchers, failure yields null rather than an empty collection,
 * so callers must check for null.
 */
package app.cast.ui;

import app.plex.PlexClient;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Coroutine that fetches metadata for a Metadata item, returning null on failure.
 */
public final class FetchOptionalJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the CoroutineScope from create. It is cast but not otherwise used.
     */
    public Object payload;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public FetchOptionalJob(PlexClient client, ServerEndpoint endpoint, Metadata metadata, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.endpoint = endpoint;
        this.metadata = metadata;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServerEndpoint endpoint = this.endpoint;
        Metadata metadata = this.metadata;
        FetchOptionalJob fetchOptionalJob = new FetchOptionalJob(client, endpoint, metadata, continuation);
        fetchOptionalJob.payload = obj;
        return fetchOptionalJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchOptionalJob) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        CoroutineScope coroutineScope = (CoroutineScope) payload;
        // Propagates a failed resume value before the fetch starts.
        ResultKt.throwOnFailure(p1);

        Object metadataResult;
        try {
            // Looks up the item by its rating key. A failure from getMetadata or getRatingKey
            // lands in the catch below.
            metadataResult = client.getMetadata(endpoint, metadata.getRatingKey());
        } catch (Throwable th) {
            // Wrapping every Throwable as a Result.Failure lets one instanceof check cover all
            // errors.
            metadataResult = ResultKt.createFailure(th);
        }

        if (metadataResult instanceof Result.Failure) {
            // A Failure is turned into null. A successful lookup is returned as is.
            metadataResult = null;
        }

        return metadataResult;
    }
}
