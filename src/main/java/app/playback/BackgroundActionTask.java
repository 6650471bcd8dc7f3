/*
 * Runs one of two background jobs picked by mode and passes on the outcome. Mode 0 fetches pending
 * invites through the Plex client and turns any thrown error into a Kotlin Result failure. It then
 * queues that outcome, together with two UI states, as a MultiModeTask through ExecutorHolder.
 * Mode 1 loads a poster bitmap through the cache, stores it in the cache's memory map and posts
 * the callback to the cache's main handler. It lowers the cache's pending counter whether the load
 * succeeds or throws. Any other mode does nothing.
 */
package app.playback;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.compose.runtime.MutableState;
import app.background.PosterCache;
import app.plex.PlexClient;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

/**
 * Runs one of two jobs chosen by mode. target, input, extra and listener are cast per mode, so
 * the constructor arguments must match the mode's types.
 */
public final class BackgroundActionTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object input;
    public final Object extra;
    public final Object listener;

    public BackgroundActionTask(Object target, Object input, Object extra, Object listener, int mode) {
        this.mode = mode;
        this.target = target;
        this.input = input;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PlexClient client = (PlexClient) this.target;
                String str = (String) this.input;
                Object resultV;
                try {
                    resultV = client.getInvites(str);
                } catch (Throwable error) {
                    resultV = ResultKt.createFailure(error);
                }
                // MultiModeTask's four-argument constructor moves its first argument into arg3.
                // Here extra therefore becomes the message state and listener becomes the state
                // that receives the invite list.
                ExecutorHolder.execute(new MultiModeTask(resultV, (MutableState) this.extra, (MutableState) this.listener, 0));
                return;
            case 1:
                PosterCache cache = (PosterCache) this.target;
                String str2 = (String) this.input;
                List<String> list = (List<String>) this.extra;
                Function1 callback = (Function1) this.listener;
                try {
                    Bitmap bitmap = cache.loadPoster(str2, list);
                    AtomicInteger current = cache.pendingCount;
                    if (bitmap != null) {
                        cache.memoryCache.put(str2, bitmap);
                        // A null bitmap is neither cached nor reported, so the callback is not
                        // posted for it; the counter is still decremented below.
                        cache.mainHandler.post(new CallbackTask(callback, 2, bitmap));
                    }
                    current.decrementAndGet();
                } catch (Throwable th) {
                    // Decrementing before rethrowing means a failing load does not leave the
                    // pending count raised.
                    cache.pendingCount.decrementAndGet();
                    throw th;
                }
                return;
        }
    }
}
