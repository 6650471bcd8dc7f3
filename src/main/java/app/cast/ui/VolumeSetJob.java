/*
 * Sets an ExoPlayer's volume to the square of a stored level, so the applied gain falls off faster
 * than the level: 0.5 gives 0.25. Each run of invoke builds a fresh job through create and applies
 * the volume once.
 */
package app.cast.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Coroutine that hands the player the square of the stored level.
 */
public final class VolumeSetJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExoPlayer player;
    /**
     * Level captured when the job is built. A later change needs a new job.
     */
    public final float volume;

    public VolumeSetJob(ExoPlayer player, float volume, Continuation continuation) {
        super(2, continuation);
        this.player = player;
        this.volume = volume;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VolumeSetJob(player, volume, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((VolumeSetJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        ResultKt.throwOnFailure(p1);

        float linear = volume;
        // Squaring maps 0 to 0 and 1 to 1 and keeps values between them in range. A negative level
        // becomes positive, so -0.5 gives 0.25.
        float gain = linear * linear;

        player.setVolume(gain);

        return Unit.INSTANCE;
    }
}
