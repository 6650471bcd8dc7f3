package app.playback;

import java.util.List;

import app.playback2.PlaybackSettings;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import app.state.MutableState;
import app.utils.EmptyList;
import app.utils.ResultUtils;
import app.types.Failure;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Loads metadata for ratingKey, builds the playback list from it, and always hands BackgroundTask
 * (mode 1) a list, never a Failure or null.
 */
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
            // Missing metadata yields null, which becomes the empty list below.
            if (metadata != null) {
                resultV = ExecutorHolder.loadPlayback(client, endpoint, metadata, sectionHolder, prefs.getOrCreateClientId(), null, null, null, flag, 224);
            } else {
                resultV = null;
            }
        } catch (Throwable error) {
            resultV = ResultUtils.toFailure(error);
        }
        // Failures and null results both collapse to the empty list, so the receiver cannot tell
        // an error from an empty result.
        List list = (List) (resultV instanceof Failure ? null : resultV);
        List list2 = list;
        if (list2 == null) {
            list2 = EmptyList.INSTANCE;
        }
        ExecutorHolder.execute(new BackgroundTask(list2, 1, resultState));
    }
}
