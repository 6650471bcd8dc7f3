/*
 * Fetches one row of items for a library section from a Plex server and turns request errors into
 * an empty list. Modes 0 and 2 ask the client for the section's on-deck items, and mode 1 asks for
 * up to 24 recently added items. Any other mode asks for 80 recently added items and passes them
 * through ExecutorHolder.toPlayableList. A thrown error becomes a Kotlin Result failure, which is
 * then swapped for Kotlin's shared EmptyList. Callers get the same empty row whether the section
 * is empty or the request failed.
 */
package app.playback;

import java.util.List;

import app.plex.PlexClient;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import tv.soldefen.plex.model.LibrarySection;
import tv.soldefen.plex.model.ServerEndpoint;
import kotlin.jvm.functions.Function0;

public final class LibrarySectionTask implements Function0<Object> {
    public final int mode;
    public final PlexClient client;
    public final ServerEndpoint endpoint;
    public final LibrarySection section;

    public LibrarySectionTask(CoroutineScope taskScope, PlexClient client, ServerEndpoint endpoint, LibrarySection section, int mode) {
        this.mode = mode;
        this.client = client;
        this.endpoint = endpoint;
        this.section = section;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Object resultV;
                PlexClient client = this.client;
                ServerEndpoint endpoint = this.endpoint;
                LibrarySection section = this.section;
                try {
                    resultV = client.getOnDeck(endpoint, section.getKey());
                } catch (Throwable error) {
                    resultV = ResultKt.createFailure(error);
                }
                kotlin.collections.EmptyList emptyList = kotlin.collections.EmptyList.INSTANCE;
                // The Result.Failure check is what converts a caught error into the empty list
                // instead of returning the failure object.
                if (resultV instanceof kotlin.Result.Failure) {
                    resultV = emptyList;
                }
                return (List) resultV;
            case 1:
                PlexClient client2 = this.client;
                ServerEndpoint endpoint2 = this.endpoint;
                LibrarySection section2 = this.section;
                Object resultV3 = null;
                try {
                    // Mode 1 limits the request to 24 items, while the default mode requests 80
                    // before conversion.
                    resultV3 = client2.getRecentlyAdded(endpoint2, section2.getKey(), 24);
                } catch (Throwable error) {
                    resultV3 = ResultKt.createFailure(error);
                }
                kotlin.collections.EmptyList emptyList2 = kotlin.collections.EmptyList.INSTANCE;
                return (List) (resultV3 instanceof kotlin.Result.Failure ? emptyList2 : resultV3);
            case 2:
                Object resultV2;
                PlexClient client3 = this.client;
                ServerEndpoint endpoint3 = this.endpoint;
                LibrarySection section3 = this.section;
                try {
                    resultV2 = client3.getOnDeck(endpoint3, section3.getKey());
                } catch (Throwable error) {
                    resultV2 = ResultKt.createFailure(error);
                }
                kotlin.collections.EmptyList emptyList3 = kotlin.collections.EmptyList.INSTANCE;
                if (resultV2 instanceof kotlin.Result.Failure) {
                    resultV2 = emptyList3;
                }
                return (List) resultV2;
            default:
                PlexClient client4 = this.client;
                ServerEndpoint endpoint4 = this.endpoint;
                LibrarySection section4 = this.section;
                try {
                    // The conversion runs inside the try, so an error while converting the 80
                    // items also ends as an empty list, just like a failed request.
                    resultV2 = ExecutorHolder.toPlayableList(client4.getRecentlyAdded(endpoint4, section4.getKey(), 80));
                } catch (Throwable error) {
                    resultV2 = ResultKt.createFailure(error);
                }
                kotlin.collections.EmptyList emptyList4 = kotlin.collections.EmptyList.INSTANCE;
                return (List) (resultV2 instanceof kotlin.Result.Failure ? emptyList4 : resultV2);
        }
    }
}
