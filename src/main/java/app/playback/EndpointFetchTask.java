package app.playback;

import android.content.Context;

import java.util.List;

import app.content.ContentItem;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import app.update.UpdateManager;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Two jobs behind one Runnable. The mode set by the constructor decides how the untyped fields are
 * cast.
 */
public final class EndpointFetchTask implements Runnable {

    public final int mode;

    public final Object client;
    public final Object endpoint;
    public final Object cache;
    public final a0.Z_2 holder;
    public final a0.Z_2 holder2;
    public final a0.Z_2 holder3;

    public EndpointFetchTask(PlexPreferences _client, PlexClient _endpoint, a0.Z_2 _holder, a0.Z_2 _holder2, a0.Z_2 _holder3, ServerEndpoint it) {
        this.mode = 0;
        // Despite the parameter names, the PlexClient goes in client and the preferences go in
        // cache.
        this.client = _endpoint;
        this.endpoint = it;
        this.cache = _client;
        this.holder = _holder;
        this.holder2 = _holder2;
        this.holder3 = _holder3;
    }

    public final void run() {
        switch (this.mode) {
            case 0: {
                Object serviceResult;
                PlexClient client = (PlexClient) this.client;
                ServerEndpoint endpoint = (ServerEndpoint) this.endpoint;
                try {
                    serviceResult = client.getLibrarySections(endpoint);
                } catch (Throwable e) {
                    serviceResult = z3.w_2.g(e);
                }
                // A failed fetch gives a null list, so StateUpdateTask receives null in the error
                // case.
                List list = serviceResult instanceof y3.j_2 ? null : (List) serviceResult;
                a0.Z_2 holder = this.holder;
                a0.Z_2 holder2 = this.holder2;
                a0.Z_2 holder3 = this.holder3;
                PlexPreferences cache = (PlexPreferences) this.cache;
                ExecutorHolder.runOnMain(new StateUpdateTask(list, cache, endpoint, holder, holder2, holder3));
                return;
            }
            // Mode 1 runs the update on this thread and reports state and progress as it goes. It
            // then hands the result string to the main thread.
            default: {
                ContentItem item = (ContentItem) this.cache;
                a0.Z_2 holder = this.holder;
                StateSetter setter = new StateSetter(holder, 0);
                a0.d0_2 progress = (a0.d0_2) this.holder3;
                FloatCallback progressCallback = new FloatCallback(progress, 0);
                UpdateManager updateManager = (UpdateManager) this.client;
                Context context = (Context) this.endpoint;
                String updateResult = updateManager.performUpdate(context, item, setter, progressCallback);
                a0.Z_2 holder2 = this.holder2;
                ExecutorHolder.runOnMain(new StateAction((Object)updateResult, (Object)progress, holder, holder2, 0));
                return;
            }
        }
    }

    public EndpointFetchTask(UpdateManager _client, Context _endpoint, ContentItem _cache, a0.Z_2 _holder, a0.d0_2 _holder3, a0.Z_2 _holder2) {
        this.mode = 1;
        this.client = _client;
        this.endpoint = _endpoint;
        this.cache = _cache;
        this.holder = _holder;
        // Here holder3 holds the progress state; run casts it to a0.d0_2.
        this.holder3 = _holder3;
        this.holder2 = _holder2;
    }
}
