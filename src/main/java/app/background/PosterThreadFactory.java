/*
 * Thread factory whose kind sets the thread name and priority. Kind 0 names threads poster, kind 1
 * names them poster-idle at minimum priority, and other kinds keep the default priority under a
 * third name.
 */
package app.background;

import java.util.concurrent.ThreadFactory;

public final class PosterThreadFactory implements ThreadFactory {
    public final int kind;

    public PosterThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "poster");
                // Priority 4 sits one step below Thread.NORM_PRIORITY, which is 5.
                thread.setPriority(4);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "poster-idle");
                thread2.setPriority(Thread.MIN_PRIORITY);
                return thread2;
            default:
                return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
        }
    }
}
