package app.cast.ui;

import app.coroutines.Continuation;
import app.coroutines.CoroutineScope;
import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.core.EmptyList;
import app.core.Failure;
import app.core.ResultUtils;
import app.core.Unit;
import app.functions.SuspendFunction2;
import app.plex.PlexClient;

import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Coroutine body that fetches the children of one item by its rating key.
 */
public final class ItemActionJob extends ArityContinuation implements SuspendFunction2 {
    public Object input;
    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;

    public ItemActionJob(PlexClient plexClient, ServerEndpoint serverEndpoint, Metadata metadata, Continuation continuation) {
        super(2, continuation);
        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.metadata = metadata;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Builds a fresh job bound to the scope and runs it at once. It never suspends.
        return ((ItemActionJob) create((CoroutineScope) p0, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PlexClient plexClient = this.repo;
        ServerEndpoint serverEndpoint = this.endpoint;
        Metadata metadata = this.metadata;
        ItemActionJob job = new ItemActionJob(plexClient, serverEndpoint, metadata, continuation);
        job.input = obj;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope scope = (CoroutineScope) this.input;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the job was resumed with a failure.
        ResultUtils.throwOnFailure(obj);
        PlexClient plexClient = this.repo;
        ServerEndpoint serverEndpoint = this.endpoint;
        Metadata metadata = this.metadata;
        Object result;
        try {
            // Any Throwable from getChildren is caught and wrapped, so the job itself never throws
            // for a failed request.
            result = plexClient.getChildren(serverEndpoint, metadata.ratingKey);
        } catch (Throwable th) {
            result = ResultUtils.createFailure(th);
        }
        EmptyList emptyList = EmptyList.INSTANCE;
        // A failed fetch yields the shared empty list, not null. Callers can iterate without a
        // null check, but they cannot tell an error from an item that has no children.
        if (result instanceof Failure) {
            return emptyList;
        }
        return result;
    }
}
