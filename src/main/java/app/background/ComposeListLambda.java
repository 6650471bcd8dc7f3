package app.background;

import tv.soldefen.plex.model.Metadata;
import app.runtime.ComposeHelpers;
import app.runtime.Composer;
import app.functions.OneArgFunction;
import app.functions.SuspendFunction2;
import app.functions.ZeroArgAction;
import app.actions.DismissAction;
import app.core.Unit;

/**
 * Passes the captured arguments to MediaScreensKt.MediaCard each time it is invoked.
 */
public final class ComposeListLambda implements SuspendFunction2 {
    public final Metadata metadata;
    public final OneArgFunction onLoad;
    public final PosterCache owner;
    public final DismissAction state;
    public final boolean enabled;
    public final ZeroArgAction onClick;
    public final OneArgFunction onLongClick;
    public final int flags;
    public final int index;

    /**
     * Arguments are positional and several share a type, such as the two OneArgFunction callbacks.
     * Swapping them still compiles.
     */
    public ComposeListLambda(Metadata metadata, OneArgFunction onLoad, PosterCache owner, DismissAction state, boolean enabled, ZeroArgAction onClick, OneArgFunction onLongClick, int flags, int index) {
        this.metadata = metadata;
        this.onLoad = onLoad;
        this.owner = owner;
        this.state = state;
        this.enabled = enabled;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.flags = flags;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // The low bit is always set on the stored flags. The changed argument is only cast, never
        // read.
        int updateChangedFlags = ComposeHelpers.updateChangedFlags(this.flags | 1);
        final int index = this.index;
        // index goes after the composer and flags, matching MediaCard's parameter order rather
        // than the field order.
        MediaScreensKt.MediaCard(metadata, onLoad, owner, state, enabled, onClick, onLongClick, composer2, updateChangedFlags, index);
        return Unit.INSTANCE;
    }
}
