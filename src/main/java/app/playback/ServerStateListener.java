/*
 * A Compose content lambda that renders SearchScreen.SearchBody with the current list held in
 * loadingState. On each composition it either reuses or rebuilds two remembered callbacks: an
 * EndpointFunction built from the endpoint and client, and a ShowSelectionHandler that captures
 * most of the held states. Both are passed on together with the poster cache. When Compose reports
 * that the group may be skipped, it jumps to the group end and keeps the earlier output. The two
 * remembered slots are read in a fixed order, and that order must stay the same on every
 * composition.
 */
package app.playback;

import app.background.PosterCache;
import app.background.SearchScreen;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerStateListener implements Function2 {
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final PosterCache sources;
    public final PlexPreferences preferences;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState serverState;
    public final MutableState resultState;
    public final MutableState selectedState;
    public final MutableState filterState;
    public final MutableState listState;
    public final MutableState statusState;
    public final MutableState titleState;
    public final MutableState pendingState;

    public ServerStateListener(ServerEndpoint serverEndpoint, PlexClient plexClient, PosterCache posterCache, PlexPreferences plexPreferences, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10) {
        this.endpoint = serverEndpoint;
        this.repository = plexClient;
        this.sources = posterCache;
        this.preferences = plexPreferences;
        this.loadingState = mutableState;
        this.errorState = mutableState2;
        this.serverState = mutableState3;
        this.resultState = mutableState4;
        this.selectedState = mutableState5;
        this.filterState = mutableState6;
        this.listState = mutableState7;
        this.statusState = mutableState8;
        this.titleState = mutableState9;
        this.pendingState = mutableState10;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composerImpl = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // When the low two bits equal 2, the parameters count as unchanged and shouldExecute may
        // skip the body; for example, 0 or 3 both give true.
        boolean changed = (intValue & 3) != 2;
        if (composerImpl.shouldExecute(changed, intValue & 1)) {
            // Reading the state inside the composition makes a later change to the list trigger
            // recomposition.
            List list = (List) this.loadingState.getValue();
            // Uses | rather than ||, so both changed calls run even when the first already returns true.
            boolean inputsChanged = composerImpl.changed(this.endpoint) | composerImpl.changed(this.repository);
            // This is the first remembered slot; the call at the handler step reads the next one.
            Object cached = composerImpl.rememberedValue();
            // Compared by identity against the value read back from rememberedValue().
            Object empty = Composer.Companion.getEmpty();
            // Remembered callbacks are rebuilt only when their inputs changed or nothing is stored yet.
            if (inputsChanged || cached == empty) {
                cached = new EndpointFunction(this.endpoint, this.repository, 2);
                composerImpl.updateRememberedValue(cached);
            }
            Function1 endpointFunction = (Function1) cached;
            // The endpoint and client checks are repeated for the second slot, and the preferences
            // check is added, so a change in any of the three rebuilds the handler.
            boolean clientChanged = composerImpl.changed(this.endpoint) | composerImpl.changed(this.repository);
            boolean handlerInputsChanged = clientChanged | composerImpl.changed(this.preferences);
            Object object = composerImpl.rememberedValue();
            if (handlerInputsChanged || object == empty) {
                // Only the endpoint, client and preferences are checked, so the handler is not
                // rebuilt when one of the captured MutableState objects is swapped for another.
                object = new ShowSelectionHandler(
                    this.errorState,
                    this.serverState,
                    this.resultState,
                    this.endpoint,
                    this.selectedState,
                    this.filterState,
                    this.listState,
                    this.repository,
                    this.preferences,
                    this.statusState,
                    this.titleState,
                    this.pendingState);
                composerImpl.updateRememberedValue(object);
            }
            SearchScreen.SearchBody(list, endpointFunction, this.sources, (Function1) object, composerImpl, 512);
        } else {
            // Skipping leaves both remembered slots untouched.
            composerImpl.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
