package app.cast.ui;

import app.background.PosterCache;
import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Recomposition helper for CardComposables screen functions.
 */
public final class ScreenRecomposer implements M3.e_2 {

    public final PlexClient client;
    public final int flags;
    public final M3.a_2 onDone;
    public final M3.c_2 onResult;
    public final PosterCache controller;
    public final int kind;
    public final Metadata metadata;
    public final ServerEndpoint endpoint;
    public final r0.r_2 session;

    public ScreenRecomposer(Metadata metadata, PlexClient client, ServerEndpoint endpoint, PosterCache controller, r0.r_2 session, M3.a_2 onDone, M3.c_2 onResult, int flags, int kind) {
        this.kind = kind;
        this.metadata = metadata;
        this.client = client;
        this.endpoint = endpoint;
        this.controller = controller;
        this.session = session;
        this.onDone = onDone;
        this.onResult = onResult;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                a0.n_2 composer = (a0.n_2) obj;
                ((Integer) obj2).intValue();

                int updateChangedFlags = a0.b_2.C(this.flags | 1);
                CardComposables.drawEpisodeCard(
                        this.metadata, this.client, this.endpoint, this.controller, this.session, this.onDone, this.onResult,
                        composer, updateChangedFlags);
                return y3.x_2.a;
            }
            default: {
                a0.n_2 composer2 = (a0.n_2) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = a0.b_2.C(this.flags | 1);
                CardComposables.Card(
                        this.metadata, this.client, this.endpoint, this.controller, this.session, this.onDone, this.onResult,
                        composer2, updateChangedFlags2);
                return y3.x_2.a;
            }
        }
    }
}
