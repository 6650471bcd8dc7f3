package app.playback;

import java.util.ArrayList;

import app.functions.ZeroArgAction;
import app.state.MutableState;
import app.types.Unit;

/**
 * Mode 0 always writes the list. Other modes skip an empty list, so the previous value stays.
 */
public final class ListStateTask implements ZeroArgAction {
    public final ArrayList list;
    public final MutableState state;
    public final int mode;

    public ListStateTask(ArrayList list, MutableState state, int mode) {
        this.mode = mode;
        this.list = list;
        this.state = state;
    }

    @Override
    public final Object perform() {
        switch (this.mode) {
            case 0: {
                this.state.setValue(list);
                return Unit.INSTANCE;
            }
            default:
                ArrayList arrayList = this.list;
                if (!arrayList.isEmpty()) {
                    this.state.setValue(arrayList);
                }
                return Unit.INSTANCE;
        }
    }
}
