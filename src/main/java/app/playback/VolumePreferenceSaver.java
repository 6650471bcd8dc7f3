package app.playback;

import app.settings.PlexPreferences;

public final class VolumePreferenceSaver implements M3.c_2 {

    public final int mode;
    public final PlexPreferences cache;
    public final a0.e0_2 state;

    public VolumePreferenceSaver(PlexPreferences cache, a0.e0_2 state, int mode) {
        this.mode = mode;
        this.cache = cache;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        int intValue = ((Integer) obj).intValue();
        switch (mode) {
            case 0:
                // The stored value passes through e0 with bounds 20 and 100 (0 and 60 in the other
                // mode), but the state receives the unadjusted value.
                cache.prefs.edit().putInt("preroll_volume", w4.l_2.e0(intValue, 20, 100)).apply();
                state.k(intValue);
                return y3.x_2.a;
            // Any mode other than 0 writes the "theme_volume2" key.
            default:
                cache.prefs.edit().putInt("theme_volume2", w4.l_2.e0(intValue, 0, 60)).apply();
                state.k(intValue);
                return y3.x_2.a;
        }
    }
}
