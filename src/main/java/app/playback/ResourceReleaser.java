/*
 * Compose disposal hook keyed by kind. For kind 1 it clears FLAG_KEEP_SCREEN_ON on the given
 * Window so the screen may sleep again once the effect is disposed; other kinds do nothing.
 */
package app.playback;

import android.view.Window;
import android.view.WindowManager;
import androidx.compose.runtime.DisposableEffectResult;

public final class ResourceReleaser implements DisposableEffectResult {

    public final int kind;

    public final java.lang.Object target;

    public ResourceReleaser(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 1: {
                Window it = (Window) target;
                if (it != null) {
                    // A null window is skipped.
                    it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                break;
            }
        }
    }
}
