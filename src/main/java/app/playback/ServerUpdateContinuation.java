package app.playback;

import app.plex.PlexClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.playback3.ClipPlay;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final ClipPlay config;
    /**
     * Passed unchanged to setSubtitleStream; no range check is made here.
     */
    public final int index;

    public ServerUpdateContinuation(PlexClient plexClient, ServerEndpoint serverEndpoint, ClipPlay clipPlay, int i, Continuation continuation) {
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
        this.config = clipPlay;
        this.index = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServerUpdateContinuation serverUpdateContinuation = new ServerUpdateContinuation(this.repository, this.endpoint, this.config, this.index, continuation);
        // obj is kept so invokeSuspend can read it back as the scope.
        serverUpdateContinuation.result = obj;
        return serverUpdateContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ServerUpdateContinuation playbackActivity = (ServerUpdateContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        playbackActivity.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Any Throwable, including a null config reached through partId, is caught and the value
        // from createFailure is discarded; Unit is returned either way, so callers cannot tell success
        // from failure.
        try {
            this.repository.setSubtitleStream(this.endpoint, this.config.getPartId(), this.index);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }
}
