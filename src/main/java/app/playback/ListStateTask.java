/*
 * Publishes a list into a UI state: mode 0 writes it even when empty, while any other mode writes
 * only a non-empty list.
 */
package app.playback;

import java.util.ArrayList;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ListStateTask implements Function0<Object> {
    public final ArrayList list;
    public final MutableState state;
    public final int mode;

    public ListStateTask(ArrayList list, MutableState state, int mode) {
        this.mode = mode;
        this.list = list;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                this.state.setValue(list);
                return Unit.INSTANCE;
            }
            default:
                ArrayList arrayList = this.list;
                // Skipping empty lists keeps the state's previous contents, so an empty or failed
                // load does not clear what is already there.
                if (!arrayList.isEmpty()) {
                    this.state.setValue(arrayList);
                }
                return Unit.INSTANCE;
        }
    }
}
