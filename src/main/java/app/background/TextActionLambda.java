package app.background;

import app.runtime.ComposeHelpers;
import app.runtime.Composer;
import app.functions.SuspendFunction2;
import app.functions.ZeroArgAction;
import app.core.Unit;

/**
 * Passes the captured arguments to UpdateComponents.UpdatePrompt each time it is invoked.
 */
public final class TextActionLambda implements SuspendFunction2 {
    public final String text;
    public final boolean flag;
    public final float scale;
    public final String label;
    public final ZeroArgAction onStart;
    public final ZeroArgAction onEnd;
    public final int flags;

    /**
     * onStart and onEnd share a type and sit next to each other, as do the two Strings. Order
     * matters.
     */
    public TextActionLambda(String text, boolean flag, float scale, String label, ZeroArgAction onStart, ZeroArgAction onEnd, int flags) {
        this.text = text;
        this.flag = flag;
        this.scale = scale;
        this.label = label;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // The low bit is always set on the stored flags. The changed argument is only cast, never
        // read.
        int updateChangedFlags = ComposeHelpers.updateChangedFlags(this.flags | 1);
        final ZeroArgAction zeroArgAction = onStart;
        UpdateComponents.UpdatePrompt(text, flag, scale, label, zeroArgAction, onEnd, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
