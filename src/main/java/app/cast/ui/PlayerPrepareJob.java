/*
 * Coroutine body that puts the URI held in sourceState into an ExoPlayer and plays it. create
 * builds a fresh instance with the same player and state, invoke runs it once and returns Unit,
 * and invokeSuspend finishes without suspending. ExoPlayer must be called from its application
 * thread, so the launching scope has to run there.
 */
package app.cast.ui;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.MediaItem;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlayerPrepareJob extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(obj);
        // A null value skips everything and leaves the player untouched; any non-null string, even
        // an empty one, is turned into a MediaItem.
        String str = (String) this.sourceState.getValue();
        Unit unit = Unit.INSTANCE;
        if (str == null) {
            return unit;
        }
        MediaItem fromUri = MediaItem.fromUri(str);
        ExoPlayer exoPlayer = this.player;
        // Setting the item replaces the current playlist and resets playback position.
        exoPlayer.setMediaItem(fromUri);
        ExoPlayer playerImpl2 = exoPlayer;
        // The item must be set before prepare, which begins loading it. Play-when-ready true then
        // starts playback as soon as it is ready.
        playerImpl2.prepare();
        playerImpl2.setPlayWhenReady(true);
        return unit;
    }
}
