/*
 * Fetches the children of one Metadata item from a PlexClient and returns them as the coroutine's
 * result. invoke creates a fresh job that holds the scope and runs invokeSuspend once. Any
 * Throwable raised while fetching is replaced by an empty list, so callers see no exception from
 * the request itself.
 */
package app.cast.ui;

import app.plex.PlexClient;
import kotlin.Result;
import kotlin.ResultKt;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Coroutine that fetches children for a Metadata item, returning an empty list on failure.
 */
public final class FetchMetadataJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Scope passed to create. It is cast in invokeSuspend but plays no further part.
     */
    public Object payload;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public FetchMetadataJob(PlexClient client, ServerEndpoint endpoint, Metadata metadata, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.endpoint = endpoint;
        this.metadata = metadata;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServerEndpoint endpoint = this.endpoint;
        Metadata metadata = this.metadata;
        FetchMetadataJob fetchMetadataJob = new FetchMetadataJob(client, endpoint, metadata, continuation);
        fetchMetadataJob.payload = obj;
        return fetchMetadataJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchMetadataJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        CoroutineScope coroutineScope = (CoroutineScope) payload;
        // A failed resume value is rethrown here, before the client is contacted.
        ResultKt.throwOnFailure(p1);

        Object childrenResult;
        try {
            // Uses the item's rating key on the given endpoint. An exception from either call is
            // caught below.
            childrenResult = client.getChildren(endpoint, metadata.getRatingKey());
        } catch (Throwable th) {
            // Any Throwable is wrapped as a Result.Failure so that the single check that follows
            // handles every error path.
            childrenResult = ResultKt.createFailure(th);
        }

        List emptyList = CollectionsKt.emptyList();
        // Only a Failure is replaced. A successful result, even an empty one, passes through
        // unchanged.
        if (childrenResult instanceof Result.Failure) {
            childrenResult = emptyList;
        }

        // Either the client's children or, after any failure, the empty list from CollectionsKt.
        return childrenResult;
    }
}
