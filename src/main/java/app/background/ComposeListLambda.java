/*
 * Stores the arguments for MediaScreensKt.MediaCard and invokes it with a Composer. invoke updates
 * flags with bit 0 set, forwards the stored values and returns Unit. defaults is passed through
 * untouched.
 */
package app.background;

import tv.soldefen.plex.model.Metadata;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

public final class ComposeListLambda implements Function2 {
    public final Metadata metadata;
    public final Function1 photoUrls;
    public final PosterCache posterCache;
    public final FocusRequester focusRequester;
    public final boolean focusEnabled;
    public final Function0 onClick;
    public final Function1 onLongPress;
    /**
     * flags is a change-flag word that is updated on each invoke. defaults is handed to MediaCard
     * as stored, without updateChangedFlags.
     */
    public final int flags;
    public final int defaults;

    /**
     * Arguments are positional and several share a type, such as the two Function1 callbacks.
     * Swapping them still compiles.
     */
    public ComposeListLambda(Metadata metadata, Function1 photoUrls, PosterCache posterCache, FocusRequester focusRequester, boolean focusEnabled, Function0 onClick, Function1 onLongPress, int flags, int defaults) {
        this.metadata = metadata;
        this.photoUrls = photoUrls;
        this.posterCache = posterCache;
        this.focusRequester = focusRequester;
        this.focusEnabled = focusEnabled;
        // onClick takes no argument while onLongPress is a Function1, so those two cannot be
        // swapped without a compile error.
        this.onClick = onClick;
        this.onLongPress = onLongPress;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // ORing 1 sets bit 0 before the update, e.g. flags 4 becomes 5. An odd flags value is
        // unchanged by the OR.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // defaults goes after the composer and flags, matching MediaCard's parameter order rather
        // than the field order.
        MediaScreensKt.MediaCard(metadata, photoUrls, posterCache, focusRequester, focusEnabled, onClick, onLongPress, composer2, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
