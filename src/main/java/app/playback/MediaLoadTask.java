/*
 * Worker-thread Runnable that fetches the playable media files for one item and reports the
 * outcome on the main thread. run reads the current PlaybackSettings from stateHolder and the
 * client id from preferences, then calls ExecutorHolder.fetchMediaFiles. It then posts either a
 * FileListTask filling holder and holder2 or an ErrorMessageTask writing to holder. All inputs are
 * captured at construction in final fields.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.playback2.PlaybackSettings;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class MediaLoadTask implements Runnable {

    public MediaLoadTask(PlexClient _client, ServerEndpoint _endpoint, Metadata _metadata, PlexPreferences _cache, String _first, String _second, String _third, boolean _flag, MutableState _stateHolder, MutableState _holder, MutableState _holder2) {
        client = _client;
        endpoint = _endpoint;
        metadata = _metadata;
        cache = _cache;
        first = _first;
        second = _second;
        third = _third;
        flag = _flag;
        stateHolder = _stateHolder;
        holder = _holder;
        holder2 = _holder2;
    }

    public final void run() {
        PlexClient client = this.client;
        ServerEndpoint endpoint = this.endpoint;
        Metadata metadata = this.metadata;
        PlexPreferences cache = this.cache;
        String first = this.first;
        String second = this.second;
        String third = this.third;
        boolean flag = this.flag;
        // Settings are read when the task runs, not when it is built, so a change made while the
        // task waited in the queue is honoured.
        State stateHolder = this.stateHolder;
        Object result;
        try {
            // getOrCreateClientId is called inside the try, so a failure there is reported the
            // same way as a failed fetch.
            result = ExecutorHolder.fetchMediaFiles(client, endpoint, metadata, (PlaybackSettings) stateHolder.getValue(), cache.getOrCreateClientId(), first, second, third, flag, 512);
        } catch (Throwable e) {
            result = e;
        }
        // A successful call is cast to a List on the success path, so here only the catch path is
        // expected to leave a Throwable.
        Throwable error = result instanceof Throwable ? (Throwable) result : null;
        MutableState holder = this.holder;
        if (error == null) {
            java.util.List list = (java.util.List) result;
            ExecutorHolder.runOnMain(new FileListTask(list, holder, holder2, 1));
        } else {
            ExecutorHolder.runOnMain(new ErrorMessageTask(error, holder, 1));
        }
    }

    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final Metadata metadata;
    public final PlexPreferences cache;
    public final String first;
    public final String second;
    public final java.lang.String third;
    public final boolean flag;
    public final MutableState stateHolder;
    public final MutableState holder;
    public final MutableState holder2;
}
