package app.cast.ui;

import androidx.media3.exoplayer.ExoPlayer;

import app.compose.MutableState;
import app.coroutines.Continuation;
import app.coroutines.CoroutineScope;
import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.core.ResultUtils;
import app.core.Unit;
import app.functions.SuspendFunction2;
import app.media.ExoPlayerImpl;
import app.media.ImmutableMapValues;
import app.media.MediaItem;
import app.media.MediaSource;
import app.player.BasePlayer;

import java.util.ArrayList;

/**
 * Same steps as PlayerPrepareJob: plays the URI in sourceState on the player.
 */
public final class PlayerPrepareAltJob extends ArityContinuation implements SuspendFunction2 {
    public final ExoPlayer player;
    public final MutableState sourceState;

    public PlayerPrepareAltJob(ExoPlayer exoPlayer, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.sourceState = mutableState;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        PlayerPrepareAltJob job = (PlayerPrepareAltJob) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlayerPrepareAltJob(this.player, this.sourceState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // The URI is read at run time. Null skips everything; an empty string is passed on
        // unchanged.
        String str = (String) this.sourceState.getValue();
        Unit unit = Unit.INSTANCE;
        if (str == null) {
            return unit;
        }
        MediaItem fromUri = MediaItem.fromUri(str);
        ExoPlayer exoPlayer = this.player;
        BasePlayer basePlayer = (BasePlayer) exoPlayer;
        MediaSource source = ImmutableMapValues.toSource(fromUri);
        // Throws ClassCastException if the player is not an ExoPlayerImpl.
        ExoPlayerImpl playerImpl = (ExoPlayerImpl) basePlayer;
        // checkThread guards both player accesses, before building the sources and before
        // replacing them.
        playerImpl.checkThread();
        ArrayList list = playerImpl.createSources(source);
        playerImpl.checkThread();
        playerImpl.setSources(list, -1, -9223372036854775807L, true);
        ExoPlayerImpl playerImpl2 = (ExoPlayerImpl) exoPlayer;
        // The new sources are already in place, so prepare loads them. Playback then starts as
        // soon as the player is ready.
        playerImpl2.prepare();
        playerImpl2.setPlayWhenReady(true);
        return unit;
    }
}
