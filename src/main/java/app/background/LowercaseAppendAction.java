package app.background;

import app.runtime.MutableState;
import app.functions.ZeroArgAction;
import app.core.Unit;

/**
 * Appends the lowercased ch to the string held in state.
 */
public final class LowercaseAppendAction implements ZeroArgAction {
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
        // A null value becomes the text "null" followed by the character. The lowercasing follows
        // Unicode case rules and ignores locale.
        mutableState.setValue(s + Character.toLowerCase(ch));
        return Unit.INSTANCE;
    }
}
