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



/**
 * Item content lambda for a lazy list of metadata cards. Its arguments are the item scope, the
 * index, the composer and the changed flags.
 */
public final class MetadataItemComposable implements Function4 {
    public final List items;

    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    public final PosterCache controller;
    public final int selectedIndex;
    public final FocusRequester selectedKey;
    public final Function1 onSelect;
    public final Function3 onFocus;

    public MetadataItemComposable(List<Metadata> list, PlexClient plexClient, ServerEndpoint serverEndpoint, PosterCache posterController, int currentItem, FocusRequester preFocusRequester, Function1 oneArgFunction, Function3 preValueAdjustment) {
        this.items = list;

        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.controller = posterController;
        this.selectedIndex = currentItem;
        this.selectedKey = preFocusRequester;
        this.onSelect = oneArgFunction;
        this.onFocus = preValueAdjustment;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        LazyItemScope item = (LazyItemScope) p0;
        int intValue = ((Number) p1).intValue();
        Composer composer = (Composer) p2;
        int intValue2 = ((Number) p3).intValue();
        int i = intValue2;
        // Bits 1-2 describe the item argument: 4 means it changed and 2 means it did not. They are
        // computed only when the caller left them at 0.
        if ((intValue2 & 6) == 0) {
            if (composer.changed((Object) item)) {
                i |= 4;
            } else {
                i |= 2;
            }
        }
        // Bits 4-5 do the same for the index: 32 means changed and 16 means the same.
        if ((intValue2 & 48) == 0) {
            if (composer.changed(intValue)) {
                i |= 32;
            } else {
                i |= 16;
            }
        }
        // 147 is 128+16+2+1. The body may be skipped only when the masked value is 146: both
        // arguments unchanged, bit 128 set and bit 0 clear.
        boolean z = (i & 147) != 146;
        Composer fragment = composer;
        if (fragment.shouldExecute(z, i & 1)) {
            // Throws IndexOutOfBoundsException when the index lies outside items.
            Metadata metadata = (Metadata) this.items.get(intValue);
            // Every path through this branch must close this group with the endGroup below.
            fragment.startReplaceableGroup(1762021714);
            // Only the card at selectedIndex gets the focus requester. Every other card receives
            // null.
            FocusRequester focusRequester = intValue == this.selectedIndex ? this.selectedKey : null;
            Function1 focusChangedAction = this.onSelect;
            boolean changed = fragment.changed((Object) focusChangedAction) | fragment.changedInstance(metadata);
            Object nextSlot = fragment.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The click action is cached in a slot. It is rebuilt only on first composition, or
            // when the callback or the metadata instance changes.
            if (changed || nextSlot == empty) {
                nextSlot = new Http2ReaderTask(focusChangedAction, metadata, 1);
                fragment.updateRememberedValue(nextSlot);
            }
            Function0 click = (Function0) nextSlot;
            Function3 focusChangedValueAction = this.onFocus;
            boolean changed2 = fragment.changed((Object) focusChangedValueAction) | fragment.changedInstance(metadata);
            Object nextSlot2 = fragment.rememberedValue();
            // Same caching for the focus callback, keyed on onFocus and metadata.
            if (changed2 || nextSlot2 == empty) {
                nextSlot2 = new WatchedStateCallback(focusChangedValueAction, metadata, 1);
                fragment.updateRememberedValue(nextSlot2);
            }
            Function1 focusChanged = (Function1) nextSlot2;
            PlexClient plexClient = this.repo;
            ServerEndpoint serverEndpoint = this.endpoint;
            PosterCache posterController = this.controller;
            CardComposables.EpisodeCard(metadata, plexClient, serverEndpoint, posterController, focusRequester, click, focusChanged, fragment, 4096);
            fragment.endReplaceableGroup();
        } else {
            fragment.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
