package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

/**
 * Passes the captured arguments to MediaScreensKt.NavigationItem each time it is invoked.
 */
public final class ComposeToggleLambda implements Function2 {
    public final RailEntry item;
    public final boolean selected;
    public final boolean enabled;
    public final FocusRequester colorState;
    public final boolean checked;
    public final Function0 onChange;
    public final int flags;

    /**
     * Three booleans sit side by side (selected, enabled, checked), so a swapped argument compiles
     * unnoticed.
     */
    public ComposeToggleLambda(RailEntry item, boolean selected, boolean enabled, FocusRequester colorState, boolean checked, Function0 onChange, int flags) {
        this.item = item;
        this.selected = selected;
        this.enabled = enabled;
        this.colorState = colorState;
        this.checked = checked;
        this.onChange = onChange;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // The low bit is always set on the stored flags. The changed argument must be an Integer
        // but is not otherwise read.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        MediaScreensKt.NavigationItem(item, selected, enabled, colorState, checked, onChange, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
