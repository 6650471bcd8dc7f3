/*
 * Converts a position and a total duration in milliseconds into a progress value between minValue
 * and maxValue and hands it to the listener.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class ProgressMapper implements Function2 {
    public final Function1 listener;
    public final float minValue;
    public final float maxValue;

    public ProgressMapper(Function1 listener, float minValue, float maxValue) {
        this.listener = listener;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        long durationMs = (Long) p1;
        long totalMs = (Long) p2;
        // With no known total, the ratio grows toward 1 as the position rises; for example 24000
        // ms gives 24000 / 48000 = 0.5.
        float progress01 = totalMs > 0 ? (float) durationMs / (float) totalMs : (float) durationMs / ((float) durationMs + 24000.0f);
        float clamped = RangesKt.coerceIn(progress01, 0.0f, 0.98f);
        // The 0.98 cap keeps the result below maxValue: with a range of 0.1 to 0.5, a ratio of 0.5
        // gives 0.3, and a full ratio gives 0.492.
        Float value = clamped * (this.maxValue - this.minValue) + this.minValue;
        listener.invoke(value);
        return Unit.INSTANCE;
    }
}
