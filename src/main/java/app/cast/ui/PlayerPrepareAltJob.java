/*
 * Coroutine body that loads the URI held in sourceState into an ExoPlayer and starts playback.
 * create makes a fresh instance with the same player and state, invoke runs it once and returns
 * Unit, and invokeSuspend does the work without suspending. ExoPlayer must be called from its
 * application thread, so whatever launches this job has to run there.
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

public final class PlayerPrepareAltJob extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(obj);
        // Read once per run, so the job plays whatever URI the state holds at launch.
        String str = (String) this.sourceState.getValue();
        Unit unit = Unit.INSTANCE;
        // Null means no source, so the player is left as it was; an empty string is not null and
        // still goes to fromUri.
        if (str == null) {
            return unit;
        }
        MediaItem fromUri = MediaItem.fromUri(str);
        ExoPlayer exoPlayer = this.player;
        // setMediaItem replaces the player's playlist with this single item and resets the
        // position.
        exoPlayer.setMediaItem(fromUri);
        ExoPlayer playerImpl2 = exoPlayer;
        // prepare starts loading the media; setPlayWhenReady(true) makes playback begin once
        // enough is buffered, with no further call.
        playerImpl2.prepare();
        playerImpl2.setPlayWhenReady(true);
        return unit;
    }
}
