/*
 * Carries callback, scale and client across suspensions of ExecutorHolder.measure. invokeSuspend
 * stores the resume value, sets the sign bit of label and calls measure again, passing this object
 * last and null or zero for the other arguments.
 */
package app.playback;

import app.plex.PlexClient;

public final class MeasureContinuation extends F3.c_2 {

    public M3.c_2 callback;
    public float scale;
    public PlexClient client;
    public int label;
    public java.lang.Object result;

    public MeasureContinuation(D3.c_2 continuation) {
        super(continuation);
    }

    public final java.lang.Object invokeSuspend(java.lang.Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ExecutorHolder.measure(null, 0.0f, 0.0f, null, null, this);
    }
}
