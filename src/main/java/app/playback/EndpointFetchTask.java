/*
 * Background Runnable with two jobs, picked by which constructor built it. Mode 0 loads the
 * library sections of a server endpoint through PlexClient, then posts a StateUpdateTask through
 * ExecutorHolder.execute with the list, or null on failure. Mode 1 runs
 * UpdateManager.performUpdate, feeding status into holder and progress into the float state, then
 * posts a StateAction with the update's result string. Both modes reuse the untyped fields, so the
 * field names only fit mode 0.
 */
package app.playback;

import android.content.Context;

import java.util.List;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import app.update.UpdateManager;
import kotlin.Result;
import kotlin.ResultKt;
import tv.soldefen.plex.model.ServerEndpoint;

public final class EndpointFetchTask implements Runnable {

    public final int mode;

    /**
     * Typed Object because each mode stores different types here; run casts them back according to
     * mode.
     */
    public final Object client;
    public final Object endpoint;
    public final Object cache;
    public final MutableState holder;
    public final MutableState holder2;
    public final MutableState holder3;

    public EndpointFetchTask(PlexPreferences _cache, PlexClient _client, MutableState _holder, MutableState _holder2, MutableState _holder3, ServerEndpoint _endpoint) {
        this.mode = 0;
        this.client = _client;
        this.endpoint = _endpoint;
        this.cache = _cache;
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
                    // Any error, including unchecked ones, is turned into a Result.Failure, so the
                    // task still posts its follow-up instead of ending on the worker thread.
                    serviceResult = ResultKt.createFailure(e);
                }
                // A failed fetch becomes a null list, which StateUpdateTask receives instead of
                // sections.
                List list = serviceResult instanceof Result.Failure ? null : (List) serviceResult;
                MutableState holder = this.holder;
                MutableState holder2 = this.holder2;
                MutableState holder3 = this.holder3;
                PlexPreferences cache = (PlexPreferences) this.cache;
                ExecutorHolder.execute(new StateUpdateTask(list, cache, endpoint, holder, holder2, holder3));
                return;
            }
            default: {
                // In mode 1, client is the UpdateManager, endpoint the Context, cache the
                // UpdateInfo and holder the status state.
                UpdateManager.UpdateInfo item = (UpdateManager.UpdateInfo) this.cache;
                MutableState holder = this.holder;
                kotlin.jvm.functions.Function1 setter = new StateSetter(holder, 0);
                MutableFloatState progress = (MutableFloatState) this.holder3;
                FloatCallback progressCallback = new FloatCallback(progress, 0);
                UpdateManager updateManager = (UpdateManager) this.client;
                Context context = (Context) this.endpoint;
                String updateResult = updateManager.performUpdate(context, item, setter, progressCallback);
                MutableState holder2 = this.holder2;
                // performUpdate has returned by now, so the follow-up carries its final result
                // string together with the progress state and both holders.
                ExecutorHolder.execute(new StateAction(updateResult, (Object) progress, holder, holder2, 0));
                return;
            }
        }
    }

    public EndpointFetchTask(UpdateManager _client, Context _endpoint, UpdateManager.UpdateInfo _cache, MutableState _holder, MutableFloatState _holder3, MutableState _holder2) {
        this.mode = 1;
        this.client = _client;
        this.endpoint = _endpoint;
        this.cache = _cache;
        this.holder = _holder;
        // Here holder3 holds the progress state; run casts it to MutableFloatState.
        this.holder3 = _holder3;
        this.holder2 = _holder2;
    }
}
