/*
 * Pushes a progress value into a float UI state through ExecutorHolder; modes 0 and 1 pass it on
 * unconditionally, while any other mode only raises it.
 */
package app.playback;

import androidx.compose.runtime.MutableFloatState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProgressUpdateTask implements Function0 {
    public final float progress;
    public final MutableFloatState state;
    public final int mode;

    public ProgressUpdateTask(float progress, MutableFloatState state, int mode) {
        this.mode = mode;
        this.progress = progress;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Object result = Unit.INSTANCE;
        float progress = this.progress;
        MutableFloatState state = this.state;
        switch (this.mode) {
            case 0:
                // Unlike the default mode, no comparison is made here, so a lower value than the
                // current one is passed on too.
                ExecutorHolder.setProgress(state, progress);
                return result;
            case 1:
                ExecutorHolder.setProgress(state, progress);
                return result;
            default:
                // Only moves the progress forward.
                if (progress > state.getFloatValue()) {
                    // An equal or smaller progress is ignored. For example, with state at 0.6, a
                    // progress of 0.4 leaves it unchanged.
                    ExecutorHolder.increaseProgress(state, progress);
                }
                return result;
        }
    }
}
