/*
 * A zero-argument callback whose behaviour is chosen by variant. Variant 0 finds the FEATURE part
 * of a clip list. When compat mode is "auto" and that title is not yet listed, it records the
 * title in the compat_titles preference and starts a background metadata load. Variant 1 starts a
 * background invitation search for a non-blank title. Any other variant resets progress, title and
 * status states. Fields are typed loosely and cast per branch, so each variant needs arguments of
 * matching types or a ClassCastException follows.
 */
package app.playback;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tv.soldefen.plex.model.ServerEndpoint;

import app.media.ClipKind;
import app.plex.PlexClient;
import app.playback2.PlaybackSettings;
import app.playback3.ClipPlay;
import app.settings.PlexPreferences;

public final class ServerCheckAction implements Function0 {
    public final int variant;
    public final MutableState titleState;
    public final MutableState filterState;
    /**
     * The runtime type depends on variant: ServerEndpoint in variant 0, MutableState in variant 1
     * and String in the default branch.
     */
    public final Object endpointState;
    /**
     * A PlexClient in variants 0 and 1; a MutableState that is cleared to null in the default
     * branch.
     */
    public final Object repository;
    /**
     * A PlexPreferences in variant 0, a MutableState handed to the search task in variant 1, and a
     * MutableFloatState for progress in the default branch.
     */
    public final Object preferences;

    /**
     * Always builds variant 1. The third argument becomes the status message state and the fifth
     * is passed on to the search task.
     */
    public ServerCheckAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, PlexClient plexClient, MutableState mutableState4) {
        this.variant = 1;
        this.titleState = mutableState;
        this.filterState = mutableState2;
        this.endpointState = mutableState3;
        this.repository = plexClient;
        this.preferences = mutableState4;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // In variant 0 titleState holds a possibly null list of ClipPlay.
                List list = (List) this.titleState.getValue();
                ClipPlay clipPlay;
                if (list != null) {
                    Iterator it = list.iterator();
                    // First part of kind FEATURE, or null when there is none.
                    while (true) {
                        Object next;
                        if (it.hasNext()) {
                            next = it.next();
                            if (((ClipPlay) next).getKind() != ClipKind.FEATURE) {
                                continue;
                            }
                        } else {
                            next = null;
                        }
                        clipPlay = (ClipPlay) next;
                        break;
                    }
                } else {
                    clipPlay = null;
                }
                // With no FEATURE part there is no key and the start is 0; hasStart is true only
                // for a positive start, e.g. 1500 gives true, 0 or less gives false.
                String ratingKey = clipPlay != null ? clipPlay.getRatingKey() : null;
                long startMs = clipPlay != null ? clipPlay.getStartMs() : 0L;
                boolean hasStart = startMs > 0;
                ServerEndpoint endpoint = (ServerEndpoint) this.endpointState;
                // Nothing happens when either the endpoint or the FEATURE key is missing.
                if (endpoint != null && ratingKey != null) {
                    MutableState settingsState = this.filterState;
                    // All three checks must pass: compat off, a mode exactly equal to "auto"
                    // (case-sensitive), and a title not yet listed; a mode of "on", for example,
                    // skips everything below.
                    if (!((PlaybackSettings) settingsState.getValue()).getCompat() && ((PlaybackSettings) settingsState.getValue()).getCompatMode().equals("auto") && !((PlaybackSettings) settingsState.getValue()).getCompatTitles().contains(ratingKey)) {
                        PlexPreferences plexPreferences = (PlexPreferences) this.preferences;
                        // Adds the title to the stored compat_titles set.
                        if (!StringsKt.isBlank(ratingKey)) {
                            Set emptySet = SetsKt.emptySet();
                            // The stored set is copied into a new mutable set before the key is
                            // added, and that new set is written back instead of the returned one
                            // being changed in place.
                            SharedPreferences prefs = plexPreferences.prefs;
                            Set<String> stringSet = prefs.getStringSet("compat_titles", emptySet);
                            Set set = CollectionsKt.toMutableSet((Iterable) (stringSet != null ? stringSet : emptySet));
                            set.add(ratingKey);
                            // apply() queues the write in the background instead of blocking as
                            // commit() would.
                            prefs.edit().putStringSet("compat_titles", set).apply();
                        }
                        // settingsState is replaced with settings read back from preferences, and
                        // the copy below is taken from this replaced value, not the one checked
                        // above.
                        settingsState.setValue(plexPreferences.getPlaybackSettings());
                        // The replay differs from the stored settings in one field only: it plays no
                        // trailers.
                        PlaybackSettings current = (PlaybackSettings) settingsState.getValue();
                        PlaybackSettings settings = current.copy(current.getUiLanguage(), current.getAudioLanguage(), current.getSubtitleLanguage(), current.getAspect(), current.getEngine(), current.getPlayer(), 0, current.getCompatMode(), current.getCompat(), current.getMpvMode(), current.getFormatFix(), current.getCompatTitles());
                        // The positive-start flag and titleState are passed to the task; each run
                        // starts a new Thread.
                        new Thread(new MetadataLoadTask2((PlexClient) this.repository, endpoint, ratingKey, settings, plexPreferences, hasStart, this.titleState)).start();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // In variant 1 titleState holds a String.
                String str2 = (String) this.titleState.getValue();
                // Skips a null or blank title, and any call while filterState is true.
                if (str2 != null && !StringsKt.isBlank(str2) && !((Boolean) this.filterState.getValue()).booleanValue()) {
                    MutableState mutableState = (MutableState) this.endpointState;
                    // The status text is set before the thread starts, so it is already showing
                    // while the search runs.
                    mutableState.setValue("Recherche des invitations…");
                    new Thread(new BackgroundActionTask((PlexClient) this.repository, str2, mutableState, (MutableState) this.preferences, 0)).start();
                }
                return Unit.INSTANCE;
            default:
                ExecutorHolder.setProgress((MutableFloatState) this.preferences, -1.0f);
                this.titleState.setValue("");
                // Only null falls back to the fixed prompt; an empty string is kept as it is.
                String str3 = (String) this.endpointState;
                if (str3 == null) {
                    str3 = "Confirmez l'installation à l'écran";
                }
                this.filterState.setValue(str3);
                ((MutableState) this.repository).setValue(null);
                return Unit.INSTANCE;
        }
    }

    /**
     * Arguments map out of order: obj goes to endpointState, obj2 to preferences and obj3 to
     * repository.
     */
    public ServerCheckAction(Object obj, Object obj2, MutableState mutableState, MutableState mutableState2, Object obj3, int i) {
        this.variant = i;
        this.endpointState = obj;
        this.preferences = obj2;
        this.titleState = mutableState;
        this.filterState = mutableState2;
        this.repository = obj3;
    }
}
