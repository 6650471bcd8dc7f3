/*
 * Click action that appends the lowercased character ch to the String held in the shared
 * MutableState.
 */
package app.background;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LowercaseAppendAction implements Function0 {
    public final char ch;
    public final MutableState state;

    public LowercaseAppendAction(char ch, MutableState state) {
        this.ch = ch;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final MutableState mutableState = this.state;
        final String s = (String) mutableState.getValue();
        // Reading and writing are separate steps. A null current value concatenates as "null",
        // e.g. null with 'A' gives "nulla".
        mutableState.setValue(s + Character.toLowerCase(ch));
        return Unit.INSTANCE;
    }
}
