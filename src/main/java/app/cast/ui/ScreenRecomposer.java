/*
 * Restarts one of two episode composables with seven values captured at construction. Kind 0
 * replays CardComposables.drawEpisodeCard and any other kind replays CardComposables.EpisodeCard,
 * both with the same arguments in the same order. Compose calls invoke with its Composer when the
 * scope must recompose, and the second argument is ignored.
 */
package app.cast.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import app.background.PosterCache;
import app.plex.PlexClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Recomposition helper for CardComposables screen functions.
 */
public final class ScreenRecomposer implements Function2 {

    public final PlexClient client;
    /**
     * Changed mask recorded at the original call. Each branch ORs in bit 0 and passes the result
     * through updateChangedFlags.
     */
    public final int flags;
    public final Function0 onDone;
    public final Function1 onResult;
    public final PosterCache posterCache;
    /**
     * Chooses the composable: 0 means drawEpisodeCard, and every other value means EpisodeCard.
     */
    public final int kind;
    public final Metadata metadata;
    public final ServerEndpoint endpoint;
    public final FocusRequester focusRequester;

    /**
     * Argument order differs from field order: focusRequester comes fifth, and the flags and kind
     * ints come last.
     */
    public ScreenRecomposer(Metadata metadata, PlexClient client, ServerEndpoint endpoint, PosterCache posterCache, FocusRequester focusRequester, Function0 onDone, Function1 onResult, int flags, int kind) {
        this.kind = kind;
        this.metadata = metadata;
        this.client = client;
        this.endpoint = endpoint;
        this.posterCache = posterCache;
        this.focusRequester = focusRequester;
        this.onDone = onDone;
        this.onResult = onResult;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;

                // Example: stored flags of 6 become 7 before updateChangedFlags, marking the call
                // as forced.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CardComposables.drawEpisodeCard(
                        this.metadata, this.client, this.endpoint, this.posterCache, this.focusRequester, this.onDone, this.onResult,
                        composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Takes the same arguments as the kind 0 branch. Only the target composable
                // differs.
                CardComposables.EpisodeCard(
                        this.metadata, this.client, this.endpoint, this.posterCache, this.focusRequester, this.onDone, this.onResult,
                        composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            }
        }
    }
}
