/*
 * Fetches one item's full metadata from PlexClient by its rating key and returns it, or returns
 * null when the request throws. create stores the scope in input and builds a fresh instance with
 * the same client, endpoint and metadata. invoke runs that instance immediately and passes its
 * result straight back.
 */
package app.cast.ui;

import app.plex.PlexClient;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;


/**
 * Coroutine body that loads the full metadata for one item. Arity 2 matches Function2,
 * which takes a scope and a continuation.
 */
public final class MetadataFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object input;
    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    /**
     * Supplies only the rating key for the request; this object is not changed here.
     */
    public final Metadata metadata;

    public MetadataFetchJob(PlexClient plexClient, ServerEndpoint serverEndpoint, Metadata metadata, Continuation continuation) {
        super(2, continuation);
        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.metadata = metadata;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return ((MetadataFetchJob) create((CoroutineScope) p0, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PlexClient plexClient = this.repo;
        ServerEndpoint serverEndpoint = this.endpoint;
        Metadata metadata = this.metadata;
        MetadataFetchJob job = new MetadataFetchJob(plexClient, serverEndpoint, metadata, continuation);
        job.input = obj;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope scope = (CoroutineScope) this.input;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure, before the request is made.
        ResultKt.throwOnFailure(obj);
        PlexClient plexClient = this.repo;
        ServerEndpoint serverEndpoint = this.endpoint;
        Metadata metadata = this.metadata;
        Object result;
        // Catching every Throwable means a failed request ends as a null result instead of an
        // exception out of invoke.
        try {
            result = plexClient.getMetadata(serverEndpoint, metadata.getRatingKey());
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Example: if getMetadata throws because the server is unreachable, result becomes a
        // Failure and null is returned, so callers must check for null.
        if (result instanceof Result.Failure) {
            return null;
        }
        return result;
    }
}
