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
 * Loads the URI held in sourceState into the player and starts playback.
 */
public final class PlayerPrepareJob extends ArityContinuation implements SuspendFunction2 {
    public final ExoPlayer player;
    public final MutableState sourceState;

    public PlayerPrepareJob(ExoPlayer exoPlayer, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.sourceState = mutableState;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        PlayerPrepareJob job = (PlayerPrepareJob) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlayerPrepareJob(this.player, this.sourceState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // The URI is read when the job runs, not when it is created.
        String str = (String) this.sourceState.getValue();
        Unit unit = Unit.INSTANCE;
        // A null URI leaves the player untouched. An empty string is not filtered and still
        // reaches MediaItem.fromUri.
        if (str == null) {
            return unit;
        }
        MediaItem fromUri = MediaItem.fromUri(str);
        ExoPlayer exoPlayer = this.player;
        BasePlayer basePlayer = (BasePlayer) exoPlayer;
        MediaSource source = ImmutableMapValues.toSource(fromUri);
        // The player must be an ExoPlayerImpl. Any other ExoPlayer throws ClassCastException here.
        ExoPlayerImpl playerImpl = (ExoPlayerImpl) basePlayer;
        // checkThread runs before each player access: once before building the sources and again
        // before replacing them.
        playerImpl.checkThread();
        ArrayList list = playerImpl.createSources(source);
        playerImpl.checkThread();
        playerImpl.setSources(list, -1, -9223372036854775807L, true);
        ExoPlayerImpl playerImpl2 = (ExoPlayerImpl) exoPlayer;
        // prepare comes after the sources are set, so it prepares the new item. playWhenReady then
        // starts playback once the player is ready.
        playerImpl2.prepare();
        playerImpl2.setPlayWhenReady(true);
        return unit;
    }
}
