/*
 * Compose disposal hook that, in mode 0, drops the static ErrorReporter.onError handler when the
 * effect is disposed, so the handler is not kept after its composition goes away.
 */
package app.playback;

import androidx.compose.runtime.DisposableEffectResult;
import app.errors.ErrorReporter;

public final class ResetSingletonDisposable implements DisposableEffectResult {

    public final int mode;

    public ResetSingletonDisposable(int mode) {
        this.mode = mode;
    }

    private final void noOp() {
    }

    /**
     * Only mode 0 clears ErrorReporter.onError; every other mode disposes nothing.
     */
    @Override
    public final void dispose() {
        switch (mode) {
            case 0:
                ErrorReporter.onError = null;
                return;
            default:
                return;
        }
    }

}
