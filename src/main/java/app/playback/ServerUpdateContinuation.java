package app.playback;

import app.plex.PlexClient;
import app.playback3.ClipPlay;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerUpdateContinuation extends F3.j_2 implements M3.e_2 {
    public Object result;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final ClipPlay config;
    /**
     * Passed unchanged to setSubtitleStream; no range check is made here.
     */
    public final int index;

    public ServerUpdateContinuation(PlexClient plexClient, ServerEndpoint serverEndpoint, ClipPlay clipPlay, int i, D3.c_2 continuation) {
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
        this.config = clipPlay;
        this.index = i;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        ServerUpdateContinuation serverUpdateContinuation = new ServerUpdateContinuation(this.repository, this.endpoint, this.config, this.index, continuation);
        // obj is kept so invokeSuspend can read it back as the scope.
        serverUpdateContinuation.result = obj;
        return serverUpdateContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ServerUpdateContinuation playbackActivity = (ServerUpdateContinuation) create((X3.u_2) obj, (D3.c_2) obj2);
        y3.x_2 unit = y3.x_2.a;
        playbackActivity.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.u_2 coroutineScope = (X3.u_2) this.result;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        // Any Throwable, including a null config reached through partId, is caught and the value
        // from z3.w_2.g is discarded; Unit is returned either way, so callers cannot tell success
        // from failure.
        try {
            this.repository.setSubtitleStream(this.endpoint, this.config.partId, this.index);
        } catch (Throwable th) {
            z3.w_2.g(th);
        }
        return y3.x_2.a;
    }
}
