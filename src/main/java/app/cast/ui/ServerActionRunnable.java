/*
 * Sends a watched or unwatched flag for one item to the server through PlexClient.scrobble, on
 * whatever thread runs it. On failure it posts a ServerStatusUpdater to the main looper, so the
 * message is written from the UI thread. Kinds 0 and 1 read the rating key from the Metadata in
 * state and report into the MutableState held in payload. Kind 2, set by the String constructor,
 * scrobbles the given id and reports into state. Success writes nothing.
 */
package app.cast.ui;

import android.os.Handler;
import android.os.Looper;
import androidx.compose.runtime.MutableState;
import app.plex.PlexClient;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;



public final class ServerActionRunnable implements Runnable {
    public final int kind;
    public final PlexClient repo;
    public final ServerEndpoint endpoint;
    public final boolean watched;
    /**
     * Which constructor ran decides the type: the six-argument one stores a MutableState, the
     * five-argument one a String. run casts by kind, so kind and payload must agree; the
     * six-argument form expects kind 0 or 1.
     */
    public final Object payload; // MutableState or String
    public final MutableState state;


    public ServerActionRunnable(PlexClient plexClient, ServerEndpoint serverEndpoint, boolean watched, MutableState playbackState, MutableState infoState, int kind) {
        this.kind = kind;
        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.watched = watched;
        this.state = playbackState;
        this.payload = infoState;
    }


    public ServerActionRunnable(PlexClient plexClient, ServerEndpoint serverEndpoint, String str, boolean watched, MutableState playbackState) {
        // Always 2, which reaches the default branch.
        this.kind = 2;
        this.repo = plexClient;
        this.endpoint = serverEndpoint;
        this.payload = str;
        this.watched = watched;
        this.state = playbackState;
    }

    @Override
    public final void run() {
        // case 1 is listed after default, but Java still matches it by value, so only kinds other
        // than 0 and 1 run the default branch.
        switch (kind) {
            case 0:
                PlexClient plexClient = repo;
                ServerEndpoint serverEndpoint = endpoint;
                boolean watched = this.watched;
                MutableState playbackState = this.state;
                Object result;
                try {
                    // state is read when run executes, on this thread, and must hold a non-null
                    // Metadata.
                    plexClient.scrobble(serverEndpoint, ((Metadata) playbackState.getValue()).getRatingKey(), watched);
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                // A successful call leaves Unit here, so only a caught exception goes on to the
                // status message.
                if (!(result instanceof Result.Failure)) return;

                MutableState infoState = (MutableState) this.payload;
                // Posting through a main-looper Handler moves the state write from the calling
                // thread to the UI thread.
                new Handler(Looper.getMainLooper()).post(
                    new ServerStatusUpdater(infoState, 0));
                return;

            default:
                plexClient = repo;
                serverEndpoint = endpoint;
                String id = (String) this.payload;
                watched = this.watched;
                Object value;
                try {
                    plexClient.scrobble(serverEndpoint, id, watched);
                    value = Unit.INSTANCE;
                } catch (Throwable th) {
                    value = ResultKt.createFailure(th);
                }
                if (!(value instanceof Result.Failure)) return;

                // Here the message goes to state, while kinds 0 and 1 send it to the state held in
                // payload.
                new Handler(Looper.getMainLooper()).post(
                    new ServerStatusUpdater(state, 1));
                return;

            case 1:
                PlexClient plexClient2 = repo;
                ServerEndpoint serverEndpoint2 = endpoint;
                boolean watched2 = this.watched;
                MutableState infoState2 = this.state;
                Object value2;
                try {
                    plexClient2.scrobble(serverEndpoint2, ((Metadata) infoState2.getValue()).getRatingKey(), watched2);
                    value2 = Unit.INSTANCE;
                } catch (Throwable th) {
                    value2 = ResultKt.createFailure(th);
                }
                if (!(value2 instanceof Result.Failure)) return;

                MutableState infoState3 = (MutableState) this.payload;
                new Handler(Looper.getMainLooper()).post(
                    new ServerStatusUpdater(infoState3, 2));
                return;
        }
    }
}
