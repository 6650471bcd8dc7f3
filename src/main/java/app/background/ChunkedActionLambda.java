package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Passes scale and holder to UpdateComponents.ProgressIndicator. kind picks a branch.
 */
public final class ChunkedActionLambda implements Function2 {
    public final int kind;
    public final float scale;
    public final Modifier holder;
    public final int flags;

    /**
     * Parameter order (scale, holder, flags, kind) differs from the field order; kind comes last.
     */
    public ChunkedActionLambda(float scale, Modifier holder, int flags, int kind) {
        this.kind = kind;
        this.scale = scale;
        this.holder = holder;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
                        // Both branches make the same call with the same arguments, so no kind
                        // value changes the result. The changed argument must be an Integer in
                        // either branch.
                        switch (this.kind) {
                            case 0:
                                Composer composer2 = (Composer) composer;
                                ((Integer) changed).getClass();
                                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                                final Modifier progressHolder = holder;
                                UpdateComponents.ProgressIndicator(scale, progressHolder, composer2, updateChangedFlags);

                                return Unit.INSTANCE;
                            default:
                                Composer composer3 = (Composer) composer;
                                ((Integer) changed).getClass();
                                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                                UpdateComponents.ProgressIndicator(scale, holder, composer3, updateChangedFlags2);

                                return Unit.INSTANCE;
                        }
    }
}
