/*
 * A coroutine body that fetches the library sections of one server. create copies the client and
 * endpoint into a fresh instance, invoke runs it with Unit, and invokeSuspend returns what
 * getLibrarySections gives back.
 */
package app.playback;

import app.plex.PlexClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerSelectContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlexClient repository;
    public final ServerEndpoint endpoint;

    public ServerSelectContinuation(Continuation continuation, PlexClient plexClient, ServerEndpoint serverEndpoint) {
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ServerSelectContinuation(continuation, this.repository, this.endpoint);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike invoke in ClearStateContinuation, this returns the result of invokeSuspend, so
        // the caller gets the sections rather than Unit.
        return ((ServerSelectContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.repository.getLibrarySections(this.endpoint);
    }
}
