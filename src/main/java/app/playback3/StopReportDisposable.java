/*
 * Reports the item as "stopped" through a four-argument callback when the Compose effect is
 * disposed. It passes the rating key, position and duration, reading them at that moment so the
 * latest values are sent.
 */
package app.playback3;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function4;

public final class StopReportDisposable implements DisposableEffectResult {

    public final Function4 reportState;

    public final MutableState ratingKey;

    public final MutableState position;

    public final MutableState duration;

    public StopReportDisposable(Function4 reportState, MutableState ratingKey, MutableState position, MutableState duration) {
        this.reportState = reportState;
        this.ratingKey = ratingKey;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void dispose() {
        // The key is cast to String before length(), so the state must hold a non-null string or
        // dispose() throws.
        State mutableState = this.ratingKey;
        // only report when an item key is known
        if (((String) mutableState.getValue()).length() > 0) {
            // Position and duration are read as Number and boxed to Long, so the states may hold
            // any numeric type.
            this.reportState.invoke((String) mutableState.getValue(), "stopped", Long.valueOf(((Number) this.position.getValue()).longValue()), Long.valueOf(((Number) this.duration.getValue()).longValue()));
        }
    }
}
