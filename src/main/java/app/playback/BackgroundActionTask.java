package app.playback;

import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.audio.AudioPlayer;
import app.audio.AudioResult;
import app.audio2.AudioCallback;
import app.background.PosterCache;
import app.functions.OneArgFunction;
import app.plex.PlexClient;
import app.state.MutableState;
import app.utils.ResultUtils;

/**
 * Runs one of three jobs chosen by mode. target, input, extra and listener are cast per mode, so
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
                    resultV = ResultUtils.toFailure(error);
                }
                // MultiModeTask's four-argument constructor shifts its arguments: the result
                // becomes arg3, extra (the message state) becomes arg1, and listener (the list
                // state) becomes arg2.
                ExecutorHolder.execute(new MultiModeTask(resultV, (MutableState) this.extra, (MutableState) this.listener, 0));
                return;
            case 1:
                PosterCache cache = (PosterCache) this.target;
                String str2 = (String) this.input;
                List<String> list = (List<String>) this.extra;
                OneArgFunction callback = (OneArgFunction) this.listener;
                try {
                    Bitmap bitmap = cache.loadPoster(str2, list);
                    AtomicInteger current = cache.pendingCount;
                    // Only a loaded bitmap is cached and posted to the main thread; a null bitmap
                    // is dropped without a callback.
                    if (bitmap != null) {
                        cache.memoryCache.put(str2, bitmap);
                        cache.mainHandler.post(new CallbackTask(callback, 2, bitmap));
                    }
                    // pendingCount is decremented exactly once on both the normal and the throwing
                    // path.
                    current.decrementAndGet();
                } catch (Throwable th) {
                    cache.pendingCount.decrementAndGet();
                    throw th;
                }
                return;
            default:
                AudioTrack audioTrack = (AudioTrack) this.target;
                AudioCallback audioCallback = (AudioCallback) this.input;
                Handler handler = (Handler) this.extra;
                AudioResult audioResult = (AudioResult) this.listener;
                // The finally block below runs even when flush or release throws.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The callback is posted only if one exists and the handler's looper thread is
                    // still alive.
                    if (!(audioCallback == null || !handler.getLooper().getThread().isAlive())) {
                        handler.post(new CallbackTask(audioCallback, 10, audioResult));
                    }
                    // The last user releases the shared executor. The lock keeps the count and the
                    // executor reference consistent across threads.
                    synchronized (AudioPlayer.lock) {
                        AudioPlayer.refCount--;
                        if (AudioPlayer.refCount == 0) {
                            AudioPlayer.executor.shutdown();
                            AudioPlayer.executor = null;
                        }
                    }
                }
                return;
        }
    }
}
