/*
 * Writes a throwable's message into a UI state, falling back to a fixed text when the message is
 * null; mode 0 and every other mode behave the same.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorMessageTask implements Function0<Object> {
    public final int mode;
    public final Throwable error;
    public final MutableState state;

    public ErrorMessageTask(Throwable error, MutableState state, int mode) {
        this.mode = mode;
        this.error = error;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                String str = this.error.getMessage();
                // A throwable created without a message returns null here, and the fallback keeps
                // the state from being set to null.
                if (str == null) {
                    str = "Lecture impossible";
                }
                this.state.setValue(str);
                return Unit.INSTANCE;
            }
            default:
                String str = this.error.getMessage();
                if (str == null) {
                    str = "Lecture impossible";
                }
                this.state.setValue(str);
                return Unit.INSTANCE;
        }
    }
}
