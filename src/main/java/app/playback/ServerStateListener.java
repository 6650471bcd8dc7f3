package app.playback;

import app.background.PosterCache;
import app.background.SearchScreen;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import java.util.List;
import tv.soldefen.plex.model.ServerEndpoint;

public final class ServerStateListener implements M3.e_2 {
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final PosterCache sources;
    public final PlexPreferences preferences;
    public final a0.Z_2 loadingState;
    public final a0.Z_2 errorState;
    public final a0.Z_2 serverState;
    public final a0.Z_2 resultState;
    public final a0.Z_2 selectedState;
    public final a0.Z_2 filterState;
    public final a0.Z_2 listState;
    public final a0.Z_2 statusState;
    public final a0.Z_2 titleState;
    public final a0.Z_2 pendingState;

    public ServerStateListener(ServerEndpoint serverEndpoint, PlexClient plexClient, PosterCache posterCache, PlexPreferences plexPreferences, a0.Z_2 mutableState, a0.Z_2 mutableState2, a0.Z_2 mutableState3, a0.Z_2 mutableState4, a0.Z_2 mutableState5, a0.Z_2 mutableState6, a0.Z_2 mutableState7, a0.Z_2 mutableState8, a0.Z_2 mutableState9, a0.Z_2 mutableState10) {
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
        a0.n_2 composer = (a0.n_2) obj;
        int intValue = ((Integer) obj2).intValue();
        // Only the low two bits of the int matter: any value but 2 gives true, e.g. 6 & 3 = 2
        // gives false, 7 & 3 = 3 gives true.
        boolean changed = (intValue & 3) != 2;
        a0.s_2 composerImpl = (a0.s_2) composer;
        if (composerImpl.S(intValue & 1, changed)) {
            List list = (List) this.loadingState.getValue();
            // Uses | rather than ||, so both h calls run even when the first already returns true.
            boolean h = composerImpl.h(this.endpoint) | composerImpl.h(this.repository);
            Object cached = composerImpl.P();
            // Compared by identity against the value read back from P().
            a0.U_2 empty = a0.m_2.a;
            // Remembered callbacks are rebuilt only when their inputs changed or nothing is stored yet.
            if (h || cached == empty) {
                cached = new EndpointFunction(this.endpoint, this.repository, 2);
                composerImpl.k0(cached);
            }
            M3.c_2 endpointFunction = (M3.c_2) cached;
            // The second callback also depends on preferences, so a preferences change rebuilds
            // only this one and leaves endpointFunction as stored.
            boolean h2 = composerImpl.h(this.endpoint) | composerImpl.h(this.repository);
            boolean h3 = h2 | composerImpl.h(this.preferences);
            Object object = composerImpl.P();
            if (h3 || object == empty) {
                // Only endpoint, repository and preferences are compared; if other state holders
                // are passed in later, the stored handler keeps the earlier ones.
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
                composerImpl.k0(object);
            }
            // The list comes from loadingState unchecked; its element type is not verified by the
            // cast.
            SearchScreen.SearchBody(list, endpointFunction, this.sources, (M3.c_2) object, composerImpl, 512);
        } else {
            composerImpl.V();
        }
        return y3.x_2.a;
    }
}
