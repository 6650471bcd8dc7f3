package app.playback;

import app.functions.ZeroArgAction;
import app.state.MutableState;
import app.types.Unit;

/**
 * Writes the stored string to the state; both modes do the same.
 */
public final class StringStateTask implements ZeroArgAction {
    public final String value;
    public final MutableState state;
    public final int mode;

    public StringStateTask(String value, MutableState state, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object perform() {
        switch (this.mode) {
            case 0: {
                this.state.setValue(value);
                return Unit.INSTANCE;
            }
            default:
                this.state.setValue(value);
                return Unit.INSTANCE;
        }
    }
}
