/*
 * Applies one of several UI actions chosen by mode, reading its three Object slots with
 * mode-specific types. Mode 0 turns an invite-fetch result into a status message and a list. Mode
 * 1 reports an offered update, and mode 2 resets the update states and starts BackgroundTask2 on a
 * new thread. Mode 5 toggles a Boolean state and launches a ScrollToEndContinuation on a scroll
 * state in the given scope. Mode 6 advances a selection through a list of strings. Modes 3, 4 and
 * any other value do nothing.
 */
package app.playback;

import java.util.List;

import androidx.compose.runtime.MutableState;
import app.cast.ui.ScrollToEndContinuation;
import app.update.UpdateManager;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class MultiModeTask implements Function0 {
    public final int mode;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Fixes mode 2: arg1 is the message state, arg2 the offered-update state and arg3 the
     * UpdateManager.
     */
    public MultiModeTask(MutableState arg1, MutableState arg2, UpdateManager arg3) {
        this.mode = 2;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * The first argument goes to arg3 and the next two to arg1 and arg2, so callers pass the
     * payload first and the two states after it. For mode 0 that order is the result, the message
     * state and the list state.
     */
    public MultiModeTask(Object arg1, Object arg2, Object arg3, int mode) {
        this.mode = mode;
        this.arg3 = arg1;
        this.arg1 = arg2;
        this.arg2 = arg3;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                Object result = this.arg3;
                Object obj = result;
                // A Result failure maps to null here, which selects the error message below; an
                // actual list selects the empty or count message.
                List list = (List) (!(result instanceof Result.Failure) ? obj : null);
                MutableState messageState = (MutableState) this.arg1;
                if (list == null) {
                    messageState.setValue("V\u00e9rification impossible, r\u00e9essayez");
                } else if (list.isEmpty()) {
                    messageState.setValue("Aucune invitation en attente");
                } else {
                    // For example, a list of three invites gives the message "3 invitation(s) en
                    // attente" and stores the list; the list state is written only in this branch.
                    messageState.setValue(list.size() + " invitation(s) en attente");
                    ((MutableState) this.arg2).setValue(list);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                UpdateManager.UpdateInfo contentItem = (UpdateManager.UpdateInfo) this.arg3;
                MutableState offeredState = (MutableState) this.arg1;
                MutableState messageState = (MutableState) this.arg2;
                // A null update info means no version was offered, so the offered state is cleared
                // along with the message.
                if (contentItem == null) {
                    offeredState.setValue(null);
                    messageState.setValue("D\u00e9j\u00e0 \u00e0 jour (1.5.3)");
                } else {
                    offeredState.setValue(contentItem);
                    messageState.setValue("Version " + contentItem.getVersion() + " propos\u00e9e");
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MutableState checkingState = (MutableState) this.arg1;
                checkingState.setValue("V\u00e9rification\u2026");
                MutableState offeredState = (MutableState) this.arg2;
                offeredState.setValue(null);
                UpdateManager updateManager = (UpdateManager) this.arg3;
                // Both states are already set when the thread starts, and BackgroundTask2 receives
                // the same two states.
                new Thread(new BackgroundTask2(updateManager, offeredState, checkingState, 1)).start();
                return Unit.INSTANCE;
            }
            case 5:
                MutableState state2 = (MutableState) this.arg1;
                // The state must hold a non-null Boolean; it is flipped before the coroutine is
                // launched.
                state2.setValue(!((Boolean) state2.getValue()).booleanValue());
                ScrollToEndContinuation value = new ScrollToEndContinuation((androidx.compose.foundation.ScrollState) this.arg2);
                BuildersKt.launch((CoroutineScope) this.arg3, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> value.invoke(continuation));
                return Unit.INSTANCE;
            case 6:
                List list = (List) this.arg3;
                if (!list.isEmpty()) {
                    // Picks the entry after the current one, wrapping around to the start.
                    int index = list.indexOf((String) this.arg1);
                    String next = (String) list.get((index + 1) % list.size());
                    ((Function1) this.arg2).invoke(next);
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
