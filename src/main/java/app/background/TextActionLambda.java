package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Passes the captured arguments to UpdateComponents.UpdatePrompt each time it is invoked.
 */
public final class TextActionLambda implements Function2 {
    public final String text;
    public final boolean flag;
    public final float scale;
    public final String label;
    public final Function0 onStart;
    public final Function0 onEnd;
    public final int flags;

    /**
     * onStart and onEnd share a type and sit next to each other, as do the two Strings. Order
     * matters.
     */
    public TextActionLambda(String text, boolean flag, float scale, String label, Function0 onStart, Function0 onEnd, int flags) {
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
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        final Function0 zeroArgAction = onStart;
        UpdateComponents.UpdatePrompt(text, flag, scale, label, zeroArgAction, onEnd, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
