/*
 * Setting callback for two volume sliders: it clamps the incoming Integer, writes it to
 * SharedPreferences under the mode's key and mirrors the stored value into the int state.
 */
package app.playback;

import androidx.compose.runtime.MutableIntState;
import app.settings.PlexPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class VolumePreferenceSaver implements Function1 {

    public final int mode;
    public final PlexPreferences cache;
    public final MutableIntState state;

    public VolumePreferenceSaver(PlexPreferences cache, MutableIntState state, int mode) {
        this.mode = mode;
        this.cache = cache;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        // The argument must be an Integer; any other type throws ClassCastException.
        int intValue = ((Integer) obj).intValue();
        switch (mode) {
            case 0:
                // The value is clamped to 20..100 (0..60 in the other mode); the state shows what is
                // stored.
                intValue = RangesKt.coerceIn(intValue, 20, 100);
                // In mode 0, 10 is saved as 20 and 150 as 100; apply writes in the background
                // while the state updates at once.
                cache.prefs.edit().putInt("preroll_volume", intValue).apply();
                state.setIntValue(intValue);
                return Unit.INSTANCE;
            default:
                // For example, 75 is saved as 60 and -5 as 0.
                intValue = RangesKt.coerceIn(intValue, 0, 60);
                cache.prefs.edit().putInt("theme_volume2", intValue).apply();
                state.setIntValue(intValue);
                return Unit.INSTANCE;
        }
    }
}
