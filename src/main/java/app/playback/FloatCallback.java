package app.playback;

import androidx.compose.runtime.MutableFloatState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FloatCallback implements Function1 {
    public final int variant;
    public final MutableFloatState state;

    public FloatCallback(MutableFloatState progressState, int i) {
        this.variant = i;
        this.state = progressState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Casts the argument to Float, so anything else throws ClassCastException. Variant 0 posts
        // a ProgressUpdateTask tagged 1; every other variant tags it 0.
        switch (this.variant) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                ExecutorHolder.execute(new ProgressUpdateTask(floatValue, this.state, 1));
                return Unit.INSTANCE;
            default:
                float floatValue2 = ((Float) obj).floatValue();
                ExecutorHolder.execute(new ProgressUpdateTask(floatValue2, this.state, 0));
                return Unit.INSTANCE;
        }
    }
}
