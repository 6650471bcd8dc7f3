package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

/**
 * Passes the captured arguments to SearchScreen.KeyButton each time it is invoked.
 */
public final class LoadImageLambda implements Function2 {
    public final String text;
    public final float size;
    public final FocusRequester resource;
    public final Function0 onTap;
    public final int flags;
    public final int index;

    public LoadImageLambda(String text, float size, FocusRequester resource, Function0 onTap, int flags, int index) {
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
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        final int index = this.index;
        // index goes after the composer and flags, matching KeyButton's parameter order.
        SearchScreen.KeyButton(text, size, resource, onTap, composer2, updateChangedFlags, index);
        return Unit.INSTANCE;
    }
}
