/*
 * Captures a RailEntry with its focus state and click callback for MediaScreensKt.NavigationItem.
 * It replays that call with the Composer given to invoke, drops the call's result and returns
 * Unit.
 */
package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

public final class ComposeToggleLambda implements Function2 {
    public final RailEntry item;
    public final boolean railOpen;
    public final boolean current;
    public final FocusRequester focusRequester;
    public final boolean focusEnabled;
    public final Function0 onClick;
    public final int flags;

    /**
     * Three booleans sit side by side (railOpen, current, focusEnabled), so a swapped argument compiles
     * unnoticed.
     */
    public ComposeToggleLambda(RailEntry item, boolean railOpen, boolean current, FocusRequester focusRequester, boolean focusEnabled, Function0 onClick, int flags) {
        this.item = item;
        this.railOpen = railOpen;
        this.current = current;
        this.focusRequester = focusRequester;
        this.focusEnabled = focusEnabled;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // flags gets bit 0 set before the update, e.g. 2 becomes 3. The stored field keeps its
        // original value.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Arguments go out in constructor order, followed by the Composer and the updated flag
        // word.
        MediaScreensKt.NavigationItem(item, railOpen, current, focusRequester, focusEnabled, onClick, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
