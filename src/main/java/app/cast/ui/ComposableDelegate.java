package app.cast.ui;

import app.compose.ComposeHelpers;
import app.compose.Composer;
import app.core.Unit;
import app.functions.SuspendFunction2;
import app.functions.ZeroArgAction;
import app.ui.support.MathUtils;

/**
 * Restart callback that redraws one of two controls with the same action. Mode 0 draws the toggle
 * button; any other mode uses the action renderer.
 */
public final class ComposableDelegate implements SuspendFunction2 {
    public final int mode;
    public final ZeroArgAction action;
    public final int flags;

    public ComposableDelegate(ZeroArgAction action, int flags, int mode) {
        this.mode = mode;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int mode = this.mode;
        Composer c = (Composer) p0;
        ((Integer) p1).intValue();
        switch (mode) {
            case 0:
                // Bit 0 is forced on before the flags are converted.
                CardComposables.drawToggleButton(action, c,
                    ComposeHelpers.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;

            default:
                MathUtils.renderAction(action, c,
                    ComposeHelpers.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
    }
}
