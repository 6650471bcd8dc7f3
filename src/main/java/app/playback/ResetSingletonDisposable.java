package app.playback;

public final class ResetSingletonDisposable implements a0.G_2 {

    public final int mode;

    public ResetSingletonDisposable(int mode) {
        this.mode = mode;
    }

    private final void noOp() {
    }

    /**
     * Only mode 0 clears StateHolder.current; every other mode disposes nothing.
     */
    @Override
    public final void dispose() {
        switch (mode) {
            case 0:
                app.state.StateHolder.current = null;
                return;
            default:
                return;
        }
    }

}
