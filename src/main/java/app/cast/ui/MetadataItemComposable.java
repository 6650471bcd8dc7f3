/*
 * Draws one row of a lazy list as an EpisodeCard. Compose calls invoke with the item scope, the
 * row index, the composer and change flags. It works out which inputs changed and, unless the row
 * can be skipped, looks up the item at that index. It then builds or reuses remembered click and
 * focus callbacks and draws the card. The list, client, endpoint, cache, selected index and both
 * callbacks are fixed at construction, so new values need a new instance.
 */
package app.cast.ui;

import androidx.compose.runtime.Composer;
import app.background.PosterCache;
import androidx.compose.foundation.lazy.LazyItemScope;
import app.plex.PlexClient;
import androidx.compose.ui.focus.FocusRequester;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;



public final class MetadataItemComposable implements Function4 {
    public final List items;

    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    public final PosterCache posterCache;
    /**
     * Only the row whose index equals this value gets selectedFocus; every other row gets null.
     */
    public final int selectedIndex;
    public final FocusRequester selectedFocus;
    public final Function1 onSelect;
    public final Function3 onFocus;

    public MetadataItemComposable(List<Metadata> list, PlexClient plexClient, ServerEndpoint serverEndpoint, PosterCache posterCache, int selectedIndex, FocusRequester selectedFocus, Function1 onSelect, Function3 onFocus) {
        this.items = list;

        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.posterCache = posterCache;
        this.selectedIndex = selectedIndex;
        this.selectedFocus = selectedFocus;
        this.onSelect = onSelect;
        this.onFocus = onFocus;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        LazyItemScope item = (LazyItemScope) p0;
        int intValue = ((Number) p1).intValue();
        Composer composer = (Composer) p2;
        int intValue2 = ((Number) p3).intValue();
        int dirty = intValue2;
        // When the caller left bits 6 clear, the scope is compared through the composer: 4 marks
        // it changed, 2 unchanged.
        if ((intValue2 & 6) == 0) {
            if (composer.changed(item)) {
                dirty |= 4;
            } else {
                dirty |= 2;
            }
        }
        // Same rule for the index, in bits 48: 32 means changed, 16 unchanged.
        if ((intValue2 & 48) == 0) {
            if (composer.changed(intValue)) {
                dirty |= 32;
            } else {
                dirty |= 16;
            }
        }
        // Example: with incoming flags 0 and both inputs unchanged, dirty is 18. Since 18 & 147 is
        // 18, not 146, mayRun is true and the row draws; skipping also needs bit 128 from the
        // caller.
        boolean mayRun = (dirty & 147) != 146;
        if (composer.shouldExecute(mayRun, dirty & 1)) {
            // The index must be within the bounds of items, or get throws.
            Metadata metadata = (Metadata) this.items.get(intValue);
            // This group must close with the matching endReplaceableGroup below on every path
            // through this branch.
            composer.startReplaceableGroup(1762021714);
            FocusRequester focusRequester = intValue == this.selectedIndex ? this.selectedFocus : null;
            Function1 selectAction = this.onSelect;
            // Non-short-circuit | runs both comparisons every time, keeping the composer's change
            // tracking in step. A new click action is made only when onSelect or the item instance
            // changed, or the slot is empty. Otherwise the stored one is reused, so EpisodeCard
            // gets the same instance across recompositions.
            boolean changed = composer.changed(selectAction) | composer.changedInstance(metadata);
            Object nextSlot = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (changed || nextSlot == empty) {
                nextSlot = new MetadataClickAction(selectAction, metadata, 1);
                composer.updateRememberedValue(nextSlot);
            }
            Function0 click = (Function0) nextSlot;
            Function3 focusAction = this.onFocus;
            boolean changed2 = composer.changed(focusAction) | composer.changedInstance(metadata);
            Object nextSlot2 = composer.rememberedValue();
            // Remembered slots are read in call order, so these two blocks must stay in this
            // sequence.
            if (changed2 || nextSlot2 == empty) {
                nextSlot2 = new WatchedStateCallback(focusAction, metadata, 1);
                composer.updateRememberedValue(nextSlot2);
            }
            Function1 focusChanged = (Function1) nextSlot2;
            PlexClient plexClient = this.repo;
            ServerEndpoint serverEndpoint = this.endpoint;
            PosterCache posterCache = this.posterCache;
            CardComposables.EpisodeCard(metadata, plexClient, serverEndpoint, posterCache, focusRequester, click, focusChanged, composer, 4096);
            composer.endReplaceableGroup();
        } else {
            // A skipped row keeps what it drew last time.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
