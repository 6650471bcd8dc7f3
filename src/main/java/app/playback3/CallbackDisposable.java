/*
 * Runs the stored callback with a null argument when the Compose effect is disposed; the variant
 * field picks a branch, but both branches make the same call.
 */
package app.playback3;

import androidx.compose.runtime.DisposableEffectResult;
import kotlin.jvm.functions.Function1;

public final class CallbackDisposable implements DisposableEffectResult {
    public final int variant;

    public final Function1 callback;

    public CallbackDisposable(int variant, Function1 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        switch (this.variant) {
            case 0:
                this.callback.invoke(null);
                return;
            default:
                this.callback.invoke(null);
                return;
        }
    }
}
