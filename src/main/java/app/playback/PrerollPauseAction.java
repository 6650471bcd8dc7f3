/*
 * Two actions on the preroll pause, picked by mode, each keeping SharedPreferences, the Compose
 * state and the static ExecutorHolder.prerollPauseUntil in step. Mode 0 ends a pause but keeps its
 * unexpired end time aside. Any other mode resumes that saved pause, or starts a fresh seven-day
 * one.
 */
package app.playback;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.settings.PlexPreferences;

public final class PrerollPauseAction implements Function0 {
    public final int mode;

    public final MutableState holder;
    public final PlexPreferences cache;
    public PrerollPauseAction(PlexPreferences cache, MutableState holder, int mode) {
        this.mode = mode;
        this.cache = cache;
        this.holder = holder;
    }

    public final java.lang.Object invoke() {
        switch (this.mode) {
            case 0: {
                PlexPreferences preferences = this.cache;
                MutableState holder = this.holder;
                SharedPreferences prefs = preferences.prefs;
                long pauseUntil = prefs.getLong("preroll_pause_until", 0L);
                // The end time is saved only if it is still in the future: an end of now plus 3 h
                // is saved, and an expired one becomes 0. The active end is then cleared.
                prefs.edit().putLong("preroll_pause_saved", pauseUntil <= System.currentTimeMillis() ? 0L : pauseUntil).putLong("preroll_pause_until", 0L).apply();
                holder.setValue(0L);
                ExecutorHolder.prerollPauseUntil = 0L;
                return Unit.INSTANCE;
            }
            default: {
                PlexPreferences preferences = this.cache;
                MutableState holder = this.holder;
                long currentTime = System.currentTimeMillis();
                SharedPreferences prefs = preferences.prefs;
                long j = prefs.getLong("preroll_pause_saved", 0L);
                if (j <= currentTime) {
                    // 604800000 ms is 7 × 24 × 3600 × 1000, one week from now, used when nothing
                    // still valid was saved.
                    j = currentTime + 604800000L;
                }
                prefs.edit().putLong("preroll_pause_until", j).putLong("preroll_pause_saved", 0L).apply();
                holder.setValue(j);
                ExecutorHolder.prerollPauseUntil = ((Number) holder.getValue()).longValue();
                return Unit.INSTANCE;
            }
        }
    }
}
