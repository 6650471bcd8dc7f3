/*
 * Holds the arguments for MediaScreensKt.LibrarySection and replays the call when invoked with a
 * Composer. invoke casts the composer, updates the two flag words and forwards all twelve stored
 * values in constructor order, then returns Unit.
 */
package app.background;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

public final class ComposeHeaderLambda implements Function2 {
    public final Shelf shelf;
    public final Function1 photoUrls;
    public final PosterCache posterCache;
    public final Function1 openItem;
    /**
     * rowState is passed straight through, so LibrarySection works on the same LazyListState
     * instance the caller created.
     */
    public final LazyListState rowState;
    public final FocusRequester firstItemRequester;
    public final String anchorKey;
    public final FocusRequester anchorRequester;
    public final boolean focusEnabled;
    public final String neighbourKey;
    public final FocusRequester neighbourRequester;
    public final Function2 onLongPress;
    /**
     * Raw change-flag words. Each is run through updateChangedFlags on every invoke, and the
     * stored values stay unchanged between calls.
     */
    public final int flagsA;
    public final int flagsB;

    /**
     * Many parameters share a type: three FocusRequester, two String and two Function1.
     * Positional mistakes compile silently.
     */
    public ComposeHeaderLambda(Shelf shelf, Function1 photoUrls, PosterCache posterCache, Function1 openItem, LazyListState rowState, FocusRequester firstItemRequester, String anchorKey, FocusRequester anchorRequester, boolean focusEnabled, String neighbourKey, FocusRequester neighbourRequester, Function2 onLongPress, int flagsA, int flagsB) {
        this.shelf = shelf;
        this.photoUrls = photoUrls;
        this.posterCache = posterCache;
        this.openItem = openItem;
        this.rowState = rowState;
        this.firstItemRequester = firstItemRequester;
        this.anchorKey = anchorKey;
        this.anchorRequester = anchorRequester;
        this.focusEnabled = focusEnabled;
        this.neighbourKey = neighbourKey;
        this.neighbourRequester = neighbourRequester;
        this.onLongPress = onLongPress;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // Bit 0 is set on flagsA only, e.g. 0 becomes 1 before the update. flagsB goes in without
        // it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        // The Composer and the two updated flag words follow the twelve stored values. The changed
        // argument itself is not passed on.
        MediaScreensKt.LibrarySection(shelf, photoUrls, posterCache, openItem, rowState, firstItemRequester, anchorKey, anchorRequester, focusEnabled, neighbourKey, neighbourRequester, onLongPress, composer2, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
