package app.playback3;

public final class CallbackDisposable implements a0.G_2 {
    public final int variant;

    public final M3.c_2 callback;

    public CallbackDisposable(int variant, M3.c_2 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        // Both variants do the same thing: invoke the callback with null.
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
