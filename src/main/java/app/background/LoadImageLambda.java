package app.background;

import app.runtime.ComposeHelpers;
import app.runtime.Composer;
import app.functions.SuspendFunction2;
import app.functions.ZeroArgAction;
import app.actions.DismissAction;
import app.core.Unit;

/**
 * Passes the captured arguments to SearchScreen.KeyButton each time it is invoked.
 */
public final class LoadImageLambda implements SuspendFunction2 {
    public final String text;
    public final float size;
    public final DismissAction resource;
    public final ZeroArgAction onTap;
    public final int flags;
    public final int index;

    public LoadImageLambda(String text, float size, DismissAction resource, ZeroArgAction onTap, int flags, int index) {
        this.text = text;
        this.size = size;
        this.resource = resource;
        this.onTap = onTap;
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
        // index goes after the composer and flags, matching KeyButton's parameter order.
        SearchScreen.KeyButton(text, size, resource, onTap, composer2, updateChangedFlags, index);
        return Unit.INSTANCE;
    }
}
