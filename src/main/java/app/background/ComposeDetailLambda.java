/*
 * Captures every argument of MediaScreensKt.MainScreen so the call can be replayed later with a
 * Composer. The constructor only stores the values. invoke casts its first argument to Composer,
 * recomputes the three flag words and passes the stored values on in the order they were captured,
 * then returns Unit. Nothing is copied or checked, so the lists and callbacks are the same
 * instances the caller passed in.
 */
package app.background;

import android.graphics.Bitmap;

import java.util.List;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Implements the raw Function2, so callers get no type checking on composer or changed, and a
 * changed value that is not an Integer throws ClassCastException in invoke.
 */
public final class ComposeDetailLambda implements Function2 {
    public final String route;
    public final List rail;
    public final String title;
    public final ContentType contentType;
    public final String serverName;
    public final boolean railVisible;
    public final String message;
    public final int railFocusIndex;
    public final List shelves;
    public final List gridItems;
    public final boolean hasOverlay;
    public final boolean intro;
    public final Function1 onSelect;
    public final PosterCache posterCache;
    public final Bitmap background;
    public final String accountName;
    public final int progress;
    public final Function1 onOpenItem;
    public final Function1 photoUrls;
    public final Function1 onContentType;
    public final Function0 onIntroDone;
    public final Function2 onForget;
    public final Function2 routeContent;
    public final Function2 overlay;
    /**
     * flagsA, flagsB and flagsC are raw change-flag words for MainScreen. They are never passed on
     * as they are; invoke runs each one through updateChangedFlags first.
     */
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    /**
     * Twenty-seven positional arguments, many of the same type: five String, three List, four
     * Function1, three Function2 and three int. Reordering any same-typed pair
     * compiles, but it silently sends the wrong value.
     */
    public ComposeDetailLambda(String route, List rail, String title, ContentType contentType, String serverName, boolean railVisible, String message, int railFocusIndex, List shelves, List gridItems, boolean hasOverlay, boolean intro, Function1 onSelect, PosterCache posterCache, Bitmap background, String accountName, int progress, Function1 onOpenItem, Function1 photoUrls, Function1 onContentType, Function0 onIntroDone, Function2 onForget, Function2 routeContent, Function2 overlay, int flagsA, int flagsB, int flagsC) {
        this.route = route;
        this.rail = rail;
        this.title = title;
        this.contentType = contentType;
        this.serverName = serverName;
        this.railVisible = railVisible;
        this.message = message;
        this.railFocusIndex = railFocusIndex;
        this.shelves = shelves;
        this.gridItems = gridItems;
        this.hasOverlay = hasOverlay;
        this.intro = intro;
        this.onSelect = onSelect;
        this.posterCache = posterCache;
        this.background = background;
        this.accountName = accountName;
        this.progress = progress;
        this.onOpenItem = onOpenItem;
        this.photoUrls = photoUrls;
        this.onContentType = onContentType;
        this.onIntroDone = onIntroDone;
        this.onForget = onForget;
        this.routeContent = routeContent;
        this.overlay = overlay;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // Only the first word gets bit 0 set before the update, e.g. flagsA 6 becomes 7. flagsB
        // and flagsC are updated without that bit.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flagsC);
        // The stored fields go out in constructor order, with the Composer and the three updated
        // words appended last. The changed argument of invoke is not forwarded.
        MediaScreensKt.MainScreen(route, rail, title, contentType, serverName, railVisible, message, railFocusIndex, shelves, gridItems, hasOverlay, intro, onSelect, posterCache, background, accountName, progress, onOpenItem, photoUrls, onContentType, onIntroDone, onForget, routeContent, overlay, composer2, updateChangedFlags, updateChangedFlags2, updateChangedFlags3);
        return Unit.INSTANCE;
    }
}
