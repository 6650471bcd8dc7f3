/*
 * A coroutine body that tells the server which subtitle stream to use for a clip's part. create
 * copies the client, endpoint, clip and stream id into a fresh instance and stores the launch
 * argument in result. invoke runs it at once and returns Unit. The request itself is made in
 * invokeSuspend.
 */
package app.playback;

import app.plex.PlexClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.playback3.ClipPlay;
import tv.soldefen.plex.model.ServerEndpoint;

public final class SubtitleStreamContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final PlexClient repository;
    public final ServerEndpoint endpoint;
    public final ClipPlay clip;
    public final int subtitleStreamId;

    public SubtitleStreamContinuation(PlexClient plexClient, ServerEndpoint serverEndpoint, ClipPlay clipPlay, int subtitleStreamId, Continuation continuation) {
        super(2, continuation);
        this.repository = plexClient;
        this.endpoint = serverEndpoint;
        this.clip = clipPlay;
        this.subtitleStreamId = subtitleStreamId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SubtitleStreamContinuation subtitleStreamContinuation = new SubtitleStreamContinuation(this.repository, this.endpoint, this.clip, this.subtitleStreamId, continuation);
        // The argument given to create is kept on the new instance, not on this one.
        subtitleStreamContinuation.result = obj;
        return subtitleStreamContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SubtitleStreamContinuation continuation = (SubtitleStreamContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown here, so the request is not sent.
        ResultKt.throwOnFailure(obj);
        // Any Throwable, including a null clip reached through partId, is caught and the value
        // from createFailure is discarded; Unit is returned either way, so callers cannot tell success
        // from failure.
        try {
            this.repository.setSubtitleStream(this.endpoint, this.clip.getPartId(), this.subtitleStreamId);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }
}
