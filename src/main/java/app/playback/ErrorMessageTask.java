package app.playback;

import app.functions.ZeroArgAction;
import app.state.MutableState;
import app.types.Unit;

/**
 * Writes the error's message to the state, or a fixed fallback text when the message is null.
 */
public final class ErrorMessageTask implements ZeroArgAction {
    public final int mode;
    public final Throwable error;
    public final MutableState MutableState;

    public ErrorMessageTask(Throwable error, MutableState MutableState, int mode) {
        this.mode = mode;
        this.error = error;
        this.MutableState = MutableState;
    }

    @Override
    public final Object perform() {
        switch (this.mode) {
            // Every mode behaves the same way.
            case 0: {
                String str = this.error.getMessage();
                if (str == null) {
                    str = "Lecture impossible";
                }
                this.MutableState.setValue(str);
                return Unit.INSTANCE;
            }
            default:
                String str = this.error.getMessage();
                if (str == null) {
                    str = "Lecture impossible";
                }
                this.MutableState.setValue(str);
                return Unit.INSTANCE;
        }
    }
}
