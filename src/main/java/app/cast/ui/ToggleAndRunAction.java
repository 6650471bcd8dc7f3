/*
 * Click action that flips a Boolean state at once and then reports the new value to the server on
 * a new thread through ServerActionRunnable. The flip happens on the calling thread before that
 * thread starts, so the new value shows immediately. If the server call fails, the flag stays
 * flipped and only a message is written to urlState.
 */
package app.cast.ui;

import androidx.compose.runtime.MutableState;
import app.plex.PlexClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tv.soldefen.plex.model.ServerEndpoint;


public final class ToggleAndRunAction implements Function0 {
    public final int kind;
    public final MutableState enabledState;

    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    /**
     * ServerActionRunnable reads this as a state holding a Metadata, whose rating key names the
     * item; urlState receives the failure message.
     */
    public final MutableState titleState;
    public final MutableState urlState;


    public ToggleAndRunAction(MutableState state, PlexClient repo, ServerEndpoint endpoint, MutableState state3, MutableState state4, int kind) {
        this.kind = kind;
        this.enabledState = state;

        this.repo = repo;
        this.endpoint = endpoint;
        this.titleState = state3;
        this.urlState = state4;
    }

    @Override
    public final Object invoke() {

        switch (kind) {
            case 0:
                MutableState state = this.enabledState;
                // enabledState must hold a non-null Boolean, or unboxing throws before anything is
                // sent. Example: false becomes true, and true is the watched value sent.
                boolean wanted = !((Boolean) state.getValue());
                state.setValue(wanted);
                ServerEndpoint endpoint = this.endpoint;
                MutableState playbackState = this.titleState;
                MutableState infoState = this.urlState;
                PlexClient repo = this.repo;
                ServerActionRunnable runnable =
                        new ServerActionRunnable(repo, endpoint, wanted, playbackState, infoState, 0);

                // A plain Thread keeps the network call off the calling thread. Nothing joins or
                // tracks it, so each tap starts its own request.
                new Thread(runnable).start();
                return Unit.INSTANCE;

            // Any kind but 0 builds the runnable with kind 1. Kinds 0 and 1 differ only in the
            // number handed to ServerStatusUpdater.
            default:
                MutableState active = this.enabledState;
                boolean active2 = !((Boolean) active.getValue());
                active.setValue(active2);
                ServerEndpoint endpoint2 = this.endpoint;
                MutableState state3 = this.titleState;
                MutableState state4 = this.urlState;
                PlexClient plexClient2 = this.repo;
                ServerActionRunnable run =
                        new ServerActionRunnable(plexClient2, endpoint2, active2, state3, state4, 1);

                new Thread(run).start();
                return Unit.INSTANCE;
        }
    }
}
