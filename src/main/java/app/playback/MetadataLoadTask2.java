/*
 * Loads an item's metadata by rating key and expands it into its media files through
 * ExecutorHolder.fetchMediaFiles. It publishes the files to resultState through a ListStateTask in
 * mode 1. The client ID is read from the preferences on each run, and flag is forwarded to the
 * fetch unchanged.
 */
package app.playback;

import java.util.List;

import app.playback2.PlaybackSettings;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class MetadataLoadTask2 implements Runnable {
    public final MutableState resultState;
    public final PlaybackSettings sectionHolder;
    public final PlexPreferences callback;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final String ratingKey;
    public final boolean flag;

    public MetadataLoadTask2(PlexClient client, ServerEndpoint endpoint, String ratingKey, PlaybackSettings sectionHolder, PlexPreferences callback, boolean flag, MutableState resultState) {
        this.client = client;
        this.endpoint = endpoint;
        this.ratingKey = ratingKey;
        this.sectionHolder = sectionHolder;
        this.callback = callback;
        this.flag = flag;
        this.resultState = resultState;
    }

    @Override
    public final void run() {
        Object resultV;
        PlexClient client = this.client;
        ServerEndpoint endpoint = this.endpoint;
        String ratingKey = this.ratingKey;
        PlaybackSettings sectionHolder = this.sectionHolder;
        PlexPreferences prefs = this.callback;
        boolean flag = this.flag;
        try {
            Metadata metadata = client.getMetadata(endpoint, ratingKey);
            // Missing metadata, a thrown error and a null return from the fetch all end up as an
            // empty list below.
            if (metadata != null) {
                resultV = ExecutorHolder.fetchMediaFiles(client, endpoint, metadata, sectionHolder, prefs.getOrCreateClientId(), null, null, null, flag, 224);
            } else {
                resultV = null;
            }
        } catch (Throwable error) {
            resultV = ResultKt.createFailure(error);
        }
        List list = (List) (resultV instanceof kotlin.Result.Failure ? null : resultV);
        List list2 = list;
        if (list2 == null) {
            list2 = kotlin.collections.EmptyList.INSTANCE;
        }
        // The list is copied into a new ArrayList for ListStateTask. Mode 1 there ignores an empty
        // list, so a missing item or failed load leaves resultState as it was.
        ExecutorHolder.execute(new ListStateTask(new java.util.ArrayList(list2), resultState, 1));
    }
}
