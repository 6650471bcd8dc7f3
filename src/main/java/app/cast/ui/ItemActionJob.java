/*
 * Coroutine body that asks PlexClient for the children of one item and returns them, turning any
 * error into an empty list. create stores the scope in input and copies the client, endpoint and
 * metadata into a new instance. invoke runs that instance at once and returns its result, so
 * calling it yields the list directly.
 */
package app.cast.ui;

import app.plex.PlexClient;
import kotlin.Result;
import kotlin.ResultKt;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;


public final class ItemActionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the scope passed to create; it is only set there.
     */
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
        // The result of invokeSuspend, the child list, is passed back to the caller rather than
        // replaced by Unit.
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
        ResultKt.throwOnFailure(obj);
        PlexClient plexClient = this.repo;
        ServerEndpoint serverEndpoint = this.endpoint;
        Metadata metadata = this.metadata;
        Object result;
        // Catching every Throwable from getChildren wraps it as a Result.Failure, so the single
        // check below handles all errors.
        try {
            result = plexClient.getChildren(serverEndpoint, metadata.getRatingKey());
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        List emptyList = CollectionsKt.emptyList();
        // Example: if getChildren throws on a network error, result is a Failure and the caller
        // gets an empty list. That looks the same as an item with no children.
        if (result instanceof Result.Failure) {
            return emptyList;
        }
        return result;
    }
}
