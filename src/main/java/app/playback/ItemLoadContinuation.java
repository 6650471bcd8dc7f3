/*
 * Holds the saved locals of ExecutorHolder.loadItems between suspensions, from the iterators and
 * lists to the three floats and the index. invokeSuspend records the resume value, sets the sign
 * bit of label and re-enters loadItems. It passes this object as the last argument and null or
 * zero for all the others.
 */
package app.playback;

import app.plex.PlexClient;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ItemLoadContinuation extends F3.c_2 {

    public M3.c_2 callback;
    public Collection remaining;
    public PlexClient client;
    public Collection pending;
    public Iterator it;
    public List items;
    public int label;
    public float x;
    public float y;
    public float z;
    public int index;
    public java.lang.Object result;

    public ItemLoadContinuation(D3.c_2 continuation) {
        super(continuation);
    }

    public final java.lang.Object invokeSuspend(java.lang.Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ExecutorHolder.loadItems(null, null, null, 0.0f, 0.0f, null, this);
    }
}
