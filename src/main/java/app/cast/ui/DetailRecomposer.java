/*
 * Replays CardComposables.SeriesContent with the eleven arguments captured at construction
 * whenever Compose restarts its scope. invoke takes the Composer as its first argument and ignores
 * the second. The two stored masks are converted into the pair of changed masks that SeriesContent
 * takes.
 */
package app.cast.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.background.PosterCache;
import app.plex.PlexClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Recomposition function that calls SeriesContent with updated arguments.
 */
public final class DetailRecomposer implements Function2 {

    /**
     * Stored from the constructor's subject parameter and passed as SeriesContent's first
     * argument, ahead of item.
     */
    public final Metadata metadata;
    public final Metadata item;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final PosterCache posterCache;
    public final Function1 onSelect;
    public final Function1 onToggle;
    public final Function2 content;
    public final Function0 onDismiss;
    public final String title;
    public final float scale;
    public final int flags;
    /**
     * Second changed mask. Unlike flags, it gets no forced bit before conversion.
     */
    public final int flags2;

    public DetailRecomposer(Metadata subject, Metadata item, PlexClient client, ServerEndpoint endpoint, PosterCache posterCache, Function1 onSelect, Function1 onToggle, Function2 content, Function0 onDismiss, String title, float scale, int flags, int flags2) {
        this.metadata = subject;
        this.item = item;
        this.client = client;
        this.endpoint = endpoint;
        this.posterCache = posterCache;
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
        Composer $composer = (Composer) obj;

        // Only the first mask gets bit 0 ORed in. With flags 0b100, the value passed to
        // updateChangedFlags is 0b101.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Passed through unchanged apart from the updateChangedFlags conversion, and supplied as
        // SeriesContent's last argument.
        int $changed2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
        CardComposables.SeriesContent(this.metadata, this.item, this.client, this.endpoint, this.posterCache,
                this.onSelect, this.onToggle, this.content, this.onDismiss, this.title, this.scale,
                $composer, $changed, $changed2);

        return Unit.INSTANCE;
    }
}
