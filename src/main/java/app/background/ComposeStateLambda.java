/*
 * Captures the arguments of MediaScreensKt.LibraryChip and replays the call with the Composer
 * passed to invoke. invoke updates flags with bit 0 set and returns Unit.
 */
package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ComposeStateLambda implements Function2 {
    public final String label;
    public final boolean isLoading;
    public final boolean isActive;
    public final Function0 onClick;
    public final int flags;

    public ComposeStateLambda(String label, boolean isLoading, boolean isActive, Function0 onClick, int flags) {
        this.label = label;
        this.isLoading = isLoading;
        this.isActive = isActive;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Only the stored flags feed the update. The changed argument is unboxed and then ignored,
        // so a null changed throws NullPointerException.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        MediaScreensKt.LibraryChip(label, isLoading, isActive, onClick, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
