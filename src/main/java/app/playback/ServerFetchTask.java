package app.playback;

import android.content.Context;

import java.util.List;

import app.content.ContentItem;
import app.playback2.PlaybackSettings;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import app.update.UpdateManager;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Two jobs behind one Runnable. The fields hold different types per mode, so each cast must match
 * the constructor used.
 */
public final class ServerFetchTask implements Runnable {

    public final int mode;

    public final java.lang.Object client;
    public final java.lang.Object endpoint;
    public final java.lang.Object metadata;
    public final java.lang.Object cache;
    public final a0.Z_2 holder;
    public final a0.Z_2 holder2;
    public final a0.Z_2 holder3;

    /**
     * In mode 0, cache holds the progress state and metadata holds the ContentItem.
     */
    public ServerFetchTask(ContentItem _metadata, UpdateManager _client, a0.Z_2 _holder, a0.Z_2 _holder2, a0.Z_2 _holder3, a0.d0_2 _cache, Context _endpoint) {
        this.mode = 0;
        this.client = _client;
        this.endpoint = _endpoint;
        this.metadata = _metadata;
        this.holder = _holder;
        this.cache = _cache;
        this.holder2 = _holder2;
        this.holder3 = _holder3;
    }

    public final void run() {
        switch (this.mode) {
            case 0: {
                UpdateManager updateManager = (UpdateManager) this.client;
                Context context = (Context) this.endpoint;
                ContentItem item = (ContentItem) this.metadata;
                a0.Z_2 holder = this.holder;
                StateSetter setter = new StateSetter(holder, 4);
                a0.d0_2 progress = (a0.d0_2) this.cache;
                FloatCallback progressCallback = new FloatCallback(progress, 1);
                // The update runs on this thread and reports through setter and progressCallback.
                // The outcome goes to the main thread with ServerCheckAction.
                String updateResult = updateManager.performUpdate(context, item, setter, progressCallback);
                a0.Z_2 holder2 = this.holder2;
                ExecutorHolder.runOnMain(new ServerCheckAction(updateResult, progress, holder, holder2, this.holder3, 2));
                return;
            }
            default: {
                PlexClient client = (PlexClient) this.client;
                ServerEndpoint endpoint = (ServerEndpoint) this.endpoint;
                Metadata metadata = (Metadata) this.metadata;
                PlexPreferences cache = (PlexPreferences) this.cache;
                a0.Q0_2 holder = this.holder;
                Object result;
                try {
                    // Null strings, true and 224 are passed on unchanged. The settings come from
                    // holder's current value.
                    result = ExecutorHolder.fetchMediaFiles(client, endpoint, metadata, (PlaybackSettings) holder.getValue(), cache.getOrCreateClientId(), null, null, null, true, 224);
                } catch (Throwable e) {
                    result = z3.w_2.g(e);
                }
                z3.s_2 emptyList = z3.s_2.l;
                // A failed fetch becomes an empty list, so FileListTask mode 2 never sees an
                // error, unlike in MediaLoadTask.
                if (result instanceof y3.j_2) {
                    result = emptyList;
                }
                List list = (List) result;
                ExecutorHolder.runOnMain(new FileListTask(list, holder2, holder3, 2));
                return;
            }
        }
    }

    public ServerFetchTask(PlexClient _client, ServerEndpoint _endpoint, Metadata _metadata, PlexPreferences _cache, a0.Z_2 _holder, a0.Z_2 _holder2, a0.Z_2 _holder3) {
        this.mode = 1;
        this.client = _client;
        this.endpoint = _endpoint;
        this.metadata = _metadata;
        this.cache = _cache;
        this.holder = _holder;
        this.holder2 = _holder2;
        this.holder3 = _holder3;
    }
}
