package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import io.github.solrivo.libmpvkt.view.MpvView;

import java.util.List;

import tv.soldefen.plex.model.Metadata;

import app.playback3.PlayerOverlayKt;
import app.playback3.PlayerUiKt;
import app.settings.PlexPreferences;

public final class StateAction implements M3.a_2 {
    public final int variant;
    public final a0.Z_2 state;
    public final a0.Z_2 loading;
    public final Object payload;
    public final Object target;

    /**
     * This constructor always selects variant 3: the third state becomes payload and the counter
     * becomes target, matching the casts in case 3.
     */
    public StateAction(a0.Z_2 mutableState, a0.Z_2 mutableState2, a0.Z_2 mutableState3, a0.e0_2 counterState) {
        this.variant = 3;
        this.state = mutableState;
        this.loading = mutableState2;
        this.payload = mutableState3;
        this.target = counterState;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0:
                ExecutorHolder.setProgress((a0.d0_2) this.target, -1.0f);
                this.state.setValue("");
                String str = (String) this.payload;
                String str2 = str;
                // A null payload falls back to the fixed on-screen prompt.
                if (str == null) {
                    str2 = "Confirmez l'installation à l'écran";
                }
                this.loading.setValue(str2);
                return y3.x_2.a;
            case 1:
                // The four keys token, servers, server and account_name are removed in one edit
                // committed with apply().
                this.state.setValue(null);
                ((PlexPreferences) this.payload).prefs.edit().remove("token").remove("servers").remove("server").remove("account_name").apply();
                this.loading.setValue(null);
                ((a0.Z_2) this.target).setValue(z3.s_2.l);
                return y3.x_2.a;
            case 2:
                Metadata metadata = (Metadata) this.payload;
                // With metadata, target gets the current state value first and the payload second;
                // without it, target is not called and only the message is set.
                if (metadata != null) {
                    Metadata value = (Metadata) this.state.getValue();
                    ((M3.e_2) this.target).invoke(value, metadata);
                } else {
                    this.loading.setValue("Aucun épisode lisible");
                }
                return y3.x_2.a;
            case 3:
                MpvView mpvView = (MpvView) this.state.getValue();
                // Pausing is skipped while no view is held, but the counter is still advanced.
                if (mpvView != null) {
                    mpvView.setPaused((Boolean) this.loading.getValue());
                }
                PlayerOverlayKt.markLoadedAndIncrement((a0.Z_2) this.payload, (a0.e0_2) this.target);
                return y3.x_2.a;
            case 4:
                Z1.C_2 exoPlayerImpl = (Z1.C_2) ((ExoPlayer) this.payload);
                if (exoPlayerImpl.D() < p2.d_2.j((List) this.target)) {
                    S1.W_2 timeline = exoPlayerImpl.H();
                    int j;
                    if (timeline.p()) {
                        j = -1;
                    } else {
                        int currentIndex = exoPlayerImpl.D();
                        exoPlayerImpl.m0();
                        int navigationMode = exoPlayerImpl.Q;
                        // Mode 1 is treated as 0 when asking the timeline for the next index;
                        // other modes pass through unchanged.
                        int mode = navigationMode == 1 ? 0 : navigationMode;
                        exoPlayerImpl.m0();
                        j = timeline.e(currentIndex, mode, exoPlayerImpl.R);
                    }
                    // An empty timeline gives -1, which calls d() instead of seeking.
                    if (j == -1) {
                        exoPlayerImpl.d();
                    } else if (j == exoPlayerImpl.D()) {
                        // -9223372036854775807L equals Long.MIN_VALUE + 1. Only when the index
                        // equals the current one is true passed as the third argument.
                        exoPlayerImpl.q(-9223372036854775807L, exoPlayerImpl.D(), true);
                    } else {
                        exoPlayerImpl.q(-9223372036854775807L, j, false);
                    }
                }
                // Runs even when the index check skipped the seek.
                PlayerUiKt.markSwitchRequested(this.state, (a0.e0_2) this.loading);
                return y3.x_2.a;
            default:
                // All three flags are set false before the payload action runs, so a call made
                // again from inside that action sees false and does nothing.
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    Boolean bool = Boolean.FALSE;
                    this.state.setValue(bool);
                    this.loading.setValue(bool);
                    ((a0.Z_2) this.target).setValue(bool);
                    ((M3.a_2) this.payload).a();
                }
                return y3.x_2.a;
        }
    }

    /**
     * Here the third state goes to target.
     */
    public StateAction(Object obj, a0.Z_2 mutableState, a0.Z_2 mutableState2, a0.Z_2 mutableState3, int i) {
        this.variant = i;
        this.payload = obj;
        this.state = mutableState;
        this.loading = mutableState2;
        this.target = mutableState3;
    }

    /**
     * Here obj2 goes to target and the two states to state and loading.
     */
    public StateAction(Object obj, Object obj2, a0.Z_2 mutableState, a0.Z_2 mutableState2, int i) {
        this.variant = i;
        this.payload = obj;
        this.target = obj2;
        this.state = mutableState;
        this.loading = mutableState2;
    }
}
