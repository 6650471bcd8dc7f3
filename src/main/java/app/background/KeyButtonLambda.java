/*
 * Stores the arguments for SearchScreen.KeyButton and replays the call with the Composer given to
 * invoke. flags is updated with bit 0 set, and defaults passes through unchanged.
 */
package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

public final class KeyButtonLambda implements Function2 {
    public final String text;
    public final float width;
    public final FocusRequester focusRequester;
    public final Function0 onClick;
    public final int flags;
    /**
     * defaults is handed on exactly as stored, unlike flags, which is updated on every call.
     */
    public final int defaults;

    public KeyButtonLambda(String text, float width, FocusRequester focusRequester, Function0 onClick, int flags, int defaults) {
        this.text = text;
        this.width = width;
        this.focusRequester = focusRequester;
        this.onClick = onClick;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // ORing 1 sets bit 0, e.g. flags 8 becomes 9, before updateChangedFlags. The field itself
        // is left unchanged for later calls.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // defaults goes after the composer and flags, matching KeyButton's parameter order.
        SearchScreen.KeyButton(text, width, focusRequester, onClick, composer2, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
