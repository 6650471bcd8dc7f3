/*
 * Replays UpdateComponents.ProgressIndicator with the stored progress and modifier on the Composer
 * passed to invoke, and returns Unit. Both branches of the kind switch run the same steps, so
 * every kind value, 0 or otherwise, produces the same call.
 */
package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Passes progress and modifier to UpdateComponents.ProgressIndicator. kind picks a branch.
 */
public final class ProgressIndicatorLambda implements Function2 {
    public final int kind;
    /**
     * progress is forwarded unchanged. No range is enforced here, so any float, NaN included,
     * reaches ProgressIndicator.
     */
    public final float progress;
    public final Modifier modifier;
    public final int flags;

    /**
     * Parameter order (progress, modifier, flags, kind) differs from the field order; kind comes last.
     */
    public ProgressIndicatorLambda(float progress, Modifier modifier, int flags, int kind) {
        this.kind = kind;
        this.progress = progress;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
                        switch (this.kind) {
                            case 0:
                                Composer composer2 = (Composer) composer;
                                ((Integer) changed).getClass();
                                // Bit 0 is set before updateChangedFlags, e.g. flags 2 becomes 3.
                                // The field keeps 2 for later calls.
                                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                                UpdateComponents.ProgressIndicator(progress, modifier, composer2, updateChangedFlags);

                                return Unit.INSTANCE;
                            default:
                                Composer composer3 = (Composer) composer;
                                ((Integer) changed).getClass();
                                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                                // Uses the same arguments as the kind 0 branch, so a change to one
                                // branch has to be repeated in the other to keep the kinds alike.
                                UpdateComponents.ProgressIndicator(progress, modifier, composer3, updateChangedFlags2);

                                return Unit.INSTANCE;
                        }
    }
}
