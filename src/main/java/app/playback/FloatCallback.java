package app.playback;

public final class FloatCallback implements M3.c_2 {
    public final int variant;
    public final a0.d0_2 state;

    public FloatCallback(a0.d0_2 progressState, int i) {
        this.variant = i;
        this.state = progressState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Casts the argument to Float, so anything else throws ClassCastException. Variant 0 posts
        // a ScrollTask tagged 1; every other variant tags it 0.
        switch (this.variant) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                ExecutorHolder.post(new ScrollTask(floatValue, this.state, 1));
                return y3.x_2.a;
            default:
                float floatValue2 = ((Float) obj).floatValue();
                ExecutorHolder.post(new ScrollTask(floatValue2, this.state, 0));
                return y3.x_2.a;
        }
    }
}
