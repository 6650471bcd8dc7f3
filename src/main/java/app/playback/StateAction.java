/*
 * A zero-argument callback with behaviour chosen by variant. Variant 0 resets progress and status
 * text. Variant 1 clears token, servers, server and account_name from preferences and empties the
 * states. Variant 2 hands a found episode to a callback or reports none. Variant 3 applies the
 * paused flag to an mpv view and shows controls. Variant 4 advances an ExoPlayer queue and shows
 * controls. Any other variant clears three flags and runs a follow-up, but only when the first
 * flag was set. Fields are cast per branch.
 */
package app.playback;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import io.github.solrivo.libmpvkt.view.MpvView;

import java.util.List;

import tv.soldefen.plex.model.Metadata;

import app.playback3.PlayerUiKt;
import app.settings.PlexPreferences;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StateAction implements Function0 {
    public final int variant;
    public final MutableState state;
    public final MutableState loading;
    public final Object payload;
    public final Object target;

    /**
     * Always builds variant 3: state holds the mpv view, loading holds the paused flag, and
     * payload and target go to showControls.
     */
    public StateAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableIntState counterState) {
        this.variant = 3;
        this.state = mutableState;
        this.loading = mutableState2;
        this.payload = mutableState3;
        this.target = counterState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The same reset as the default branch of ServerCheckAction, but without clearing
                // a fourth state.
                ExecutorHolder.setProgress((MutableFloatState) this.target, -1.0f);
                this.state.setValue("");
                String str = (String) this.payload;
                String str2 = str;
                if (str == null) {
                    str2 = "Confirmez l'installation à l'écran";
                }
                this.loading.setValue(str2);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(null);
                ((PlexPreferences) this.payload).prefs.edit().remove("token").remove("servers").remove("server").remove("account_name").apply();
                this.loading.setValue(null);
                ((MutableState) this.target).setValue(CollectionsKt.emptyList());
                return Unit.INSTANCE;
            case 2:
                // A null metadata shows the no-episode message instead of calling target.
                Metadata metadata = (Metadata) this.payload;
                if (metadata != null) {
                    Metadata value = (Metadata) this.state.getValue();
                    ((Function2) this.target).invoke(value, metadata);
                } else {
                    this.loading.setValue("Aucun épisode lisible");
                }
                return Unit.INSTANCE;
            case 3:
                // A null view only skips the pause step; the controls are still shown.
                MpvView mpvView = (MpvView) this.state.getValue();
                if (mpvView != null) {
                    mpvView.setPaused((Boolean) this.loading.getValue());
                }
                PlayerUiKt.showControls((MutableState) this.payload, (MutableIntState) this.target);
                return Unit.INSTANCE;
            case 4:
                ExoPlayer player = (ExoPlayer) this.payload;
                // Moves to the next clip of the queue unless the current one is the last.
                if (player.getCurrentMediaItemIndex() < CollectionsKt.getLastIndex((List) this.target)) {
                    player.seekToNextMediaItem();
                }
                PlayerUiKt.showControls(this.state, (MutableIntState) this.loading);
                return Unit.INSTANCE;
            default:
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    // Because the flag is cleared first, a second call finds false and does
                    // nothing; payload runs only after all three states are cleared.
                    Boolean bool = Boolean.FALSE;
                    this.state.setValue(bool);
                    this.loading.setValue(bool);
                    ((MutableState) this.target).setValue(bool);
                    ((Function0) this.payload).invoke();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Argument order is payload, state, loading, then target.
     */
    public StateAction(Object obj, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.variant = i;
        this.payload = obj;
        this.state = mutableState;
        this.loading = mutableState2;
        this.target = mutableState3;
    }

    /**
     * Argument order here is payload, target, state, then loading.
     */
    public StateAction(Object obj, Object obj2, MutableState mutableState, MutableState mutableState2, int i) {
        this.variant = i;
        this.payload = obj;
        this.target = obj2;
        this.state = mutableState;
        this.loading = mutableState2;
    }
}
