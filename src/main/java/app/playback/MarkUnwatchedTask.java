/*
 * Holds five untyped arguments and a mode. In mode 0, run reads them as client, endpoint, item and
 * two Compose states, calls scrobble with false for the item's rating key, and posts a
 * SectionRemover with the outcome to the main thread. Any other mode throws IllegalStateException.
 */
package app.playback;

import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Mode 0 marks an item unwatched on the server.
 */
public final class MarkUnwatchedTask implements Runnable {

    public final int mode;
    /**
     * What first to fifth hold depends on mode. In mode 0 the casts in run fail with
     * ClassCastException unless they are a client, an endpoint, a Metadata and two MutableStates.
     */
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
    public final java.lang.Object fifth;

    public MarkUnwatchedTask(java.lang.Object _first, java.lang.Object _second, java.lang.Object _third, java.lang.Object _fourth, java.lang.Object _fifth, int _mode) {
        mode = _mode;
        first = _first;
        second = _second;
        third = _third;
        fourth = _fourth;
        fifth = _fifth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PlexClient client = (PlexClient) this.first;
                ServerEndpoint endpoint = (ServerEndpoint) this.second;
                Metadata metadata = (Metadata) this.third;
                Object result;
                try {
                    // The false argument is passed through as is. A failure is not rethrown but
                    // reported to SectionRemover as success false.
                    client.scrobble(endpoint, metadata.getRatingKey(), false);
                    result = kotlin.Unit.INSTANCE;
                } catch (Throwable e) {
                    // createFailure wraps the throwable, so the instanceof check below separates
                    // it from Unit.
                    result = kotlin.ResultKt.createFailure(e);
                }
                boolean success = !(result instanceof kotlin.Result.Failure);
                // The SectionRemover is posted through runOnMain, so it runs on the main looper
                // after run returns.
                ExecutorHolder.runOnMain(new SectionRemover(success, (androidx.compose.runtime.MutableState) this.fourth, metadata, (androidx.compose.runtime.MutableState) this.fifth));
                return;

            default:
                throw new IllegalStateException("mode " + mode);
        }
    }
}
