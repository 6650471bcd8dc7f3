package app.cast.ui;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;

/**
 * Coroutine that loads the URL held in a state into the player and starts playback.
 */
public final class MediaLoadJob extends F3.j_2 implements M3.e_2 {

    public final ExoPlayer player;
    public final a0.Z_2 urlState;

    public MediaLoadJob(ExoPlayer player, a0.Z_2 urlState, D3.c_2 continuation) {
        super(2, continuation);
        this.player = player;
        this.urlState = urlState;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        return new MediaLoadJob(player, urlState, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((MediaLoadJob) create((X3.u_2) p1, (D3.c_2) p2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(p1);

        String str = (String) urlState.getValue();
        if (str == null) {
            return y3.x_2.a;
        }

        S1.C_2 mediaItemFromUri = S1.C_2.a(str);

        H.G_2 basePlayer = (H.G_2) player;
        m3.Z_2 createMediaSource = m3.G_2.p(mediaItemFromUri);

        Z1.C_2 exoPlayer = (Z1.C_2) basePlayer;
        exoPlayer.m0();
        ArrayList mediaSourceList = exoPlayer.y(createMediaSource);
        exoPlayer.m0();
        exoPlayer.b0(mediaSourceList, -1, -9223372036854775807L, true);

        Z1.C_2 exoPlayerPrepare = (Z1.C_2) player;
        exoPlayerPrepare.U();

        exoPlayerPrepare.d0(true);

        return y3.x_2.a;
    }
}
