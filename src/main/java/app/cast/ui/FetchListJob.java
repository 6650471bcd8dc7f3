/*
 * Loads the extras of one Metadata item from a PlexClient and reduces them to a single result
 * through CardComposables.selectPrimaryMetadata. Each start goes through invoke, which builds a
 * fresh job with create and runs invokeSuspend once with Unit. Any Throwable from the client
 * becomes an empty list, so a failed request reaches selectPrimaryMetadata as an empty list rather
 * than as an exception.
 */
package app.cast.ui;

import app.plex.PlexClient;
import java.util.List;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;


/**
 * Coroutine that fetches extras for a Metadata item, calls selectPrimaryMetadata with the result.
 */
public final class FetchListJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Receives the CoroutineScope handed to create. invokeSuspend casts it but does not otherwise
     * use it.
     */
    public Object payload;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public FetchListJob(PlexClient client, ServerEndpoint endpoint, Metadata metadata, Continuation continuation) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, continuation);
        this.client = client;
        this.endpoint = endpoint;
        this.metadata = metadata;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServerEndpoint endpoint = this.endpoint;
        Metadata metadata = this.metadata;
        FetchListJob fetchListJob = new FetchListJob(client, endpoint, metadata, continuation);
        fetchListJob.payload = obj;
        return fetchListJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchListJob) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        CoroutineScope coroutineScope = (CoroutineScope) payload;
        // Rethrows if the job was resumed with a failed Result, before any request is made.
        ResultKt.throwOnFailure(p1);

        Object extrasResult;
        try {
            // The lookup key is the item's rating key. A null metadata throws here, inside the
            // try, and so also ends up as an empty list.
            extrasResult = client.getExtras(endpoint, metadata.getRatingKey());
        } catch (Throwable th) {
            // Catching Throwable turns every failure into a Result.Failure marker, which is
            // checked below.
            extrasResult = ResultKt.createFailure(th);
        }

        List emptyList = CollectionsKt.emptyList();
        // Example: a thrown IOException gives a Failure, which is swapped for the empty list
        // before selection.
        if (extrasResult instanceof Result.Failure) {
            extrasResult = emptyList;
        }

        return CardComposables.selectPrimaryMetadata((List) extrasResult);
    }
}
