package app.playback3;

import a0.Q0_2;

public final class StopReportDisposable implements a0.G_2 {

    public final M3.g reportState;

    public final a0.Z_2 ratingKey;

    public final a0.Z_2 position;

    public final a0.Z_2 duration;

    public StopReportDisposable(M3.g reportState, a0.Z_2 ratingKey, a0.Z_2 position, a0.Z_2 duration) {
        this.reportState = reportState;
        this.ratingKey = ratingKey;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void dispose() {
        // The key must be a non-empty String. Position and duration may be any Number and are
        // widened to long.
        Q0_2 mutableState = this.ratingKey;
        // only report when an item key is known
        if (((String) mutableState.getValue()).length() > 0) {
            this.reportState.invoke((String) mutableState.getValue(), "stopped", Long.valueOf(((Number) this.position.getValue()).longValue()), Long.valueOf(((Number) this.duration.getValue()).longValue()));
        }
    }
}
