package app.cast.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.background.MediaScreensKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart callback that redraws one of two controls with the same action. Mode 0 draws the toggle
 * button; any other mode draws the intro, whose action runs once it has played.
 */
public final class ComposableDelegate implements Function2 {
    public final int mode;
    public final Function0 action;
    public final int flags;

    public ComposableDelegate(Function0 action, int flags, int mode) {
        this.mode = mode;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int mode = this.mode;
        Composer c = (Composer) p0;
        switch (mode) {
            case 0:
                // Bit 0 is forced on before the flags are converted.
                CardComposables.drawToggleButton(action, c,
                    RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;

            default:
                MediaScreensKt.IntroSplash(action, c,
                    RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
    }
}
