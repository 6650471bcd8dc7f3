package app.playback;

import java.util.concurrent.ExecutorService;

import androidx.compose.runtime.MutableFloatState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Modes 0 and 1 set the progress unconditionally, which can move it backwards.
 */
public final class ScrollTask implements Function0 {
    public final float offset;
    public final MutableFloatState state;
    public final int mode;

    public ScrollTask(float offset, MutableFloatState state, int mode) {
        this.mode = mode;
        this.offset = offset;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Object result = Unit.INSTANCE;
        float offset = this.offset;
        MutableFloatState state = this.state;
        switch (this.mode) {
            case 0:
                ExecutorHolder.setProgress(state, offset);
                return result;
            case 1:
                ExecutorHolder.setProgress(state, offset);
                return result;
            default:
                ExecutorService executor = ExecutorHolder.executor;
                // Only moves the progress forward.
                if (offset > state.getFloatValue()) {
                    // An equal or smaller offset is ignored. For example, with state at 0.6, an
                    // offset of 0.4 leaves it unchanged.
                    ExecutorHolder.increaseProgress(state, offset);
                }
                return result;
        }
    }
}
