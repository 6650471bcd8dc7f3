/*
 * Sends a batch of invites, then polls the account's server resources and reports the endpoints it
 * finds. Every invite in sources is sent first. The poll then runs once, or, when waitForReady is
 * set, for up to six rounds 2.5 seconds apart. It stops early once an endpoint whose client
 * identifier is not in excludedIds appears. Each round filters the resources and swaps each
 * endpoint for its reachable form when the client finds one. The last round's list, or a Result
 * failure if any step throws, goes with the callback and all UI states to an AcceptFriendAction
 * queued through ExecutorHolder.
 */
package app.playback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.plex.PlexClient;
import app.plex.PlexInvite;
import app.settings.PlexPreferences;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import tv.soldefen.plex.model.ServerEndpoint;

public final class EndpointPollTask implements Runnable {
    public final List sources;
    public final boolean waitForReady;
    public final Set excludedIds;
    public final MutableState loadingState;
    public final MutableState resultState;
    public final MutableState errorState;
    public final MutableState stateV;
    public final MutableState stateW;
    public final MutableState stateX;
    public final MutableState stateY;
    public final MutableState stateZ;
    public final PlexPreferences callback;
    public final PlexClient client;
    public final String key;
    public final String title;

    public EndpointPollTask(List sources, PlexClient client, String key, boolean waitForReady, Set excludedIds, PlexPreferences callback, MutableState loadingState, MutableState resultState, MutableState errorState, String title, MutableState stateV, MutableState stateW, MutableState stateX, MutableState stateY, MutableState stateZ) {
        this.sources = sources;
        this.waitForReady = waitForReady;
        this.excludedIds = excludedIds;
        this.loadingState = loadingState;
        this.resultState = resultState;
        this.errorState = errorState;
        this.stateV = stateV;
        this.stateW = stateW;
        this.stateX = stateX;
        this.stateY = stateY;
        this.stateZ = stateZ;
        this.callback = callback;
        this.client = client;
        this.key = key;
        this.title = title;
    }

    @Override
    public final void run() {
        Object resultV;
        List sources = this.sources;
        boolean waitForReady = this.waitForReady;
        Set excluded = this.excludedIds;
        try {
            Iterator it = sources.iterator();
            while (it.hasNext()) {
                // An exception from any invite skips the polling altogether, and the run ends with
                // a failure result.
                this.client.sendInvite(this.key, (PlexInvite) it.next());
            }
            List servers = CollectionsKt.emptyList();
            for (int i = 0; i < 6; i++) {
                List found = PlexClient.Companion.filterServerResources(this.client.getResources(this.key));
                ArrayList refreshed = new ArrayList<>(found.size());
                for (ServerEndpoint endpoint : (List<ServerEndpoint>) found) {
                    ServerEndpoint updated = this.client.findReachableServer(endpoint);
                    if (updated != null) {
                        // A null from findReachableServer keeps the endpoint as listed rather than
                        // dropping it, so the refreshed list is as long as the filtered one.
                        endpoint = updated;
                    }
                    refreshed.add(endpoint);
                }
                // Each round replaces the previous list, so only the latest round's endpoints are
                // reported.
                servers = refreshed;
                // When waiting, stop only once an endpoint outside the known set shows up.
                boolean hasNew = false;
                if (waitForReady) {
                    for (Object server : refreshed) {
                        if (!excluded.contains(((ServerEndpoint) server).getClientIdentifier())) {
                            hasNew = true;
                            break;
                        }
                    }
                }
                if (!waitForReady || hasNew) {
                    break;
                }
                // The pause also follows the sixth unsuccessful round. A wait that never sees a
                // new endpoint therefore lasts six pauses, about 15 seconds plus request time, and
                // still reports the last list. An interrupt during the sleep ends in the catch as
                // a failure result.
                Thread.sleep(2500L);
            }
            resultV = servers;
        } catch (Throwable error) {
            resultV = ResultKt.createFailure(error);
        }
        ExecutorHolder.execute(new AcceptFriendAction((java.io.Serializable) resultV, this.callback, this.waitForReady, this.loadingState, this.resultState, this.errorState, this.excludedIds, this.title, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ));
    }
}
