package app.playback;

import app.plex.PlexClient;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerSelectContinuation extends F3.j_2 implements M3.e_2 {
    public final PlexClient repository;
    public final ServerEndpoint endpoint;

    public ServerSelectContinuation(D3.c_2 continuation, PlexClient plexClient, ServerEndpoint serverEndpoint) {
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        // Copies repository and endpoint into a new instance; the obj argument is not used.
        return new ServerSelectContinuation(continuation, this.repository, this.endpoint);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ServerSelectContinuation) create((X3.u_2) obj, (D3.c_2) obj2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        // The result of getLibrarySections is returned as is, and anything it throws is not caught
        // here but leaves invokeSuspend.
        return this.repository.getLibrarySections(this.endpoint);
    }
}
