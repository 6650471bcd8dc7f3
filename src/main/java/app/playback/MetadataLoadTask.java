/*
 * Worker-thread Runnable that resolves which media files to play for an item key and reports back
 * on the main thread. run gathers the current PlaybackSettings, the client id and the stored
 * series choice for key. It then calls ExecutorHolder.loadMediaFiles with listener and a
 * DispatchLambda built over the same preferences and key. A returned list goes to a FileListTask
 * filling errorHolder and listHolder; any throwable goes to an ErrorMessageTask on errorHolder.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.plex.PlexClient;
import app.playback2.PlaybackSettings;
import app.settings.PlexPreferences;
import app.ui.DispatchLambda;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class MetadataLoadTask implements Runnable {

    public MetadataLoadTask(PlexClient _client, ServerEndpoint _server, String _key, Metadata _metadata, PlexPreferences _cache, EpisodeChoice _listener, boolean _err, MutableState _settingsHolder, MutableState _errorHolder, MutableState _listHolder) {
        client = _client;
        server = _server;
        key = _key;
        metadata = _metadata;
        cache = _cache;
        listener = _listener;
        err = _err;
        settingsHolder = _settingsHolder;
        errorHolder = _errorHolder;
        listHolder = _listHolder;
    }

    public final void run() {
        PlexClient client = this.client;
        ServerEndpoint server = this.server;
        String key = this.key;
        Metadata metadata = this.metadata;
        PlexPreferences cache = this.cache;
        EpisodeChoice listener = this.listener;
        boolean err = this.err;
        State settingsHolder = this.settingsHolder;
        java.lang.Object result;
        try {
            // All preference lookups run inside the try, so an exception from them or from loading
            // becomes an error message rather than escaping run on the worker thread.
            result = ExecutorHolder.loadMediaFiles(client, server, key, metadata, (PlaybackSettings) settingsHolder.getValue(), cache.getOrCreateClientId(), listener, cache.getSeriesChoice(key), new DispatchLambda(cache, 4, key), err);
        } catch (Throwable e) {
            result = e;
        }
        Throwable error = result instanceof Throwable ? (Throwable) result : null;
        MutableState errorHolder = this.errorHolder;
        if (error == null) {
            java.util.List list = (java.util.List) result;
            // Both main-thread posts use variant 0, while MediaLoadTask uses 1 for the same task
            // classes.
            ExecutorHolder.runOnMain(new FileListTask(list, errorHolder, listHolder, 0));
        } else {
            ExecutorHolder.runOnMain(new ErrorMessageTask(error, errorHolder, 0));
        }
    }

    public final PlexClient client;
    public final ServerEndpoint server;
    public final String key;
    public final Metadata metadata;
    public final PlexPreferences cache;
    public final EpisodeChoice listener;
    public final boolean err;
    public final MutableState settingsHolder;
    public final MutableState errorHolder;
    public final MutableState listHolder;
}
