package app.cast.ui;

import app.background.PosterCache;
import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Recomposition function that calls SeriesContent with updated arguments.
 */
public final class DetailRecomposer implements M3.e_2 {

    public final Metadata metadata;
    public final Metadata item;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final PosterCache controller;
    public final M3.c_2 onSelect;
    public final M3.c_2 onToggle;
    public final M3.e_2 content;
    public final M3.a_2 onDismiss;
    public final String title;
    public final float scale;
    public final int flags;
    public final int flags2;

    public DetailRecomposer(Metadata subject, Metadata item, PlexClient client, ServerEndpoint endpoint, PosterCache controller, M3.c_2 onSelect, M3.c_2 onToggle, M3.e_2 content, M3.a_2 onDismiss, String title, float scale, int flags, int flags2) {
        this.metadata = subject;
        this.item = item;
        this.client = client;
        this.endpoint = endpoint;
        this.controller = controller;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.content = content;
        this.onDismiss = onDismiss;
        this.title = title;
        this.scale = scale;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a0.n_2 $composer = (a0.n_2) obj;
        ((Integer) obj2).getClass();

        int $changed = a0.b_2.C(this.flags | 1);
        int $changed2 = a0.b_2.C(this.flags2);
        CardComposables.SeriesContent(this.metadata, this.item, this.client, this.endpoint, this.controller,
                this.onSelect, this.onToggle, this.content, this.onDismiss, this.title, this.scale,
                $composer, $changed, $changed2);

        return y3.x_2.a;
    }
}
