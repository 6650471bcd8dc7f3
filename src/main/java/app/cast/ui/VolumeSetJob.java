package app.cast.ui;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Coroutine that hands the player the square of the stored level.
 */
public final class VolumeSetJob extends F3.j_2 implements M3.e_2 {

    public final ExoPlayer player;
    public final float volume;

    public VolumeSetJob(ExoPlayer player, float volume, D3.c_2 continuation) {
        super(2, continuation);
        this.player = player;
        this.volume = volume;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        return new VolumeSetJob(player, volume, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((VolumeSetJob) create((X3.u_2) p1, (D3.c_2) p2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(p1);

        float linear = volume;
        float gain = linear * linear;

        ((Z1.C_2) player).h0(gain);

        return y3.x_2.a;
    }
}
