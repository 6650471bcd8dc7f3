/*
 * Writes a fixed string into a UI state when invoked; mode 0 and every other mode do the same, and
 * a null string is written as it is.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StringStateTask implements Function0<Object> {
    public final String value;
    public final MutableState state;
    public final int mode;

    public StringStateTask(String value, MutableState state, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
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
