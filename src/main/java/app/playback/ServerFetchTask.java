/*
 * Background Runnable with two jobs chosen by constructor. Mode 0 runs
 * UpdateManager.performUpdate, routing status through a StateSetter on holder and progress through
 * a FloatCallback, then posts a ServerCheckAction with the result and all three holders. Mode 1
 * fetches media files with the current PlaybackSettings and posts the list, empty on any failure,
 * to a FileListTask over holder2 and holder3. Field names follow mode 1; mode 0 stores the Context
 * in endpoint and the UpdateInfo in metadata.
 */
package app.playback;

import android.content.Context;

import java.util.List;

import app.update.UpdateManager.UpdateInfo;
import app.playback2.PlaybackSettings;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import app.update.UpdateManager;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerFetchTask implements Runnable {

    public final int mode;

    public final java.lang.Object client;
    public final java.lang.Object endpoint;
    public final java.lang.Object metadata;
    public final java.lang.Object cache;
    public final androidx.compose.runtime.MutableState holder;
    public final androidx.compose.runtime.MutableState holder2;
    public final androidx.compose.runtime.MutableState holder3;

    /**
     * In mode 0, cache holds the progress state and metadata holds the UpdateInfo.
     */
    public ServerFetchTask(UpdateInfo _metadata, UpdateManager _client, androidx.compose.runtime.MutableState _holder, androidx.compose.runtime.MutableState _holder2, androidx.compose.runtime.MutableState _holder3, androidx.compose.runtime.MutableFloatState _cache, Context _endpoint) {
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
                UpdateInfo item = (UpdateInfo) this.metadata;
                androidx.compose.runtime.MutableState holder = this.holder;
                // The variant numbers differ from EndpointFetchTask's update path (StateSetter 4
                // and FloatCallback 1 here against 0 and 0 there), so the two paths use different
                // setter variants.
                StateSetter setter = new StateSetter(holder, 4);
                androidx.compose.runtime.MutableFloatState progress = (androidx.compose.runtime.MutableFloatState) this.cache;
                FloatCallback progressCallback = new FloatCallback(progress, 1);
                String updateResult = updateManager.performUpdate(context, item, (kotlin.jvm.functions.Function1) setter, progressCallback);
                androidx.compose.runtime.MutableState holder2 = this.holder2;
                // Posted with runOnMain, while EndpointFetchTask posts its update result through
                // ExecutorHolder.execute.
                ExecutorHolder.runOnMain(new ServerCheckAction(updateResult, progress, holder, holder2, this.holder3, 2));
                return;
            }
            default: {
                PlexClient client = (PlexClient) this.client;
                ServerEndpoint endpoint = (ServerEndpoint) this.endpoint;
                Metadata metadata = (Metadata) this.metadata;
                PlexPreferences cache = (PlexPreferences) this.cache;
                // In mode 1, holder carries the PlaybackSettings, read when the task runs.
                androidx.compose.runtime.State holder = this.holder;
                Object result;
                try {
                    // Unlike MediaLoadTask, the three strings are null, the flag is true and the
                    // last argument is 224 rather than 512.
                    result = ExecutorHolder.fetchMediaFiles(client, endpoint, metadata, (PlaybackSettings) holder.getValue(), cache.getOrCreateClientId(), null, null, null, true, 224);
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                List emptyList = kotlin.collections.CollectionsKt.emptyList();
                // Unlike MediaLoadTask, a failure shows no error message: it becomes an empty
                // list, so a failed fetch looks the same to FileListTask as one that found
                // nothing.
                if (result instanceof kotlin.Result.Failure) {
                    result = emptyList;
                }
                List list = (List) result;
                ExecutorHolder.runOnMain(new FileListTask(list, holder2, holder3, 2));
                return;
            }
        }
    }

    /**
     * Mode 1 constructor; holder must hold a PlaybackSettings, because run casts its value.
     */
    public ServerFetchTask(PlexClient _client, ServerEndpoint _endpoint, Metadata _metadata, PlexPreferences _cache, androidx.compose.runtime.MutableState _holder, androidx.compose.runtime.MutableState _holder2, androidx.compose.runtime.MutableState _holder3) {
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
