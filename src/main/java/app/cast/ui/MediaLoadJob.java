/*
 * Loads the URL currently held in a Compose state into an ExoPlayer and starts playback once it is
 * ready. invoke builds a fresh job through create and runs invokeSuspend once. A null URL leaves
 * the player untouched.
 */
package app.cast.ui;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.MediaItem;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Coroutine that loads the URL held in a state into the player and starts playback.
 */
public final class MediaLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExoPlayer player;
    /**
     * Read once per run. The job does not observe later changes, so a new URL needs a new run.
     */
    public final MutableState urlState;

    public MediaLoadJob(ExoPlayer player, MutableState urlState, Continuation continuation) {
        super(2, continuation);
        this.player = player;
        this.urlState = urlState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MediaLoadJob(player, urlState, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((MediaLoadJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        ResultKt.throwOnFailure(p1);

        String str = (String) urlState.getValue();
        if (str == null) {
            return Unit.INSTANCE;
        }

        // MediaItem.fromUri parses the string as a URI.
        MediaItem mediaItemFromUri = MediaItem.fromUri(str);

        ExoPlayer exoPlayer = player;
        exoPlayer.setMediaItem(mediaItemFromUri);

        ExoPlayer exoPlayerPrepare = player;
        // setMediaItem must come before prepare so that the player prepares the new item rather
        // than the previous one.
        exoPlayerPrepare.prepare();

        // With playWhenReady set to true, playback begins as soon as preparation finishes, without
        // a separate play call.
        exoPlayerPrepare.setPlayWhenReady(true);

        return Unit.INSTANCE;
    }
}
