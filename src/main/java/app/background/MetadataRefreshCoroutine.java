package app.background;

import java.util.List;

import tv.soldefen.plex.model.Metadata;
import app.coroutines.CoroutineSingletons;
import app.coroutines2.ArityContinuation;
import app.playback.ActionDispatcher;
import app.continuations.Continuation;
import app.functions.OneArgFunction;
import app.functions.SuspendFunction2;
import app.scopes.CoroutineScope;
import app.runtime.MutableState;
import app.core.Unit;
import app.results.ResultUtils;
import app.text.StringUtils;

/**
 * Coroutine body that starts a thumbnail load for one Metadata item through PosterCache. It writes
 * the outcome into state by way of an ActionDispatcher.
 */
public final class MetadataRefreshCoroutine extends ArityContinuation implements SuspendFunction2 {
    public final Metadata metadata;
    public final PosterCache owner;
    public final OneArgFunction loader;
    public final MutableState state;

    public MetadataRefreshCoroutine(Metadata metadata, PosterCache owner, OneArgFunction loader, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.metadata = metadata;
        this.owner = owner;
        this.loader = loader;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        final OneArgFunction oneArgFunction = this.loader;
        MutableState mutableState = this.state;
        return new MetadataRefreshCoroutine(metadata, owner, oneArgFunction, mutableState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MetadataRefreshCoroutine metadataRefreshCoroutineCreate = (MetadataRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        metadataRefreshCoroutineCreate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before any field is read.
        ResultUtils.throwOnFailure(result);
        final Metadata metadata = this.metadata;
        // A blank thumb ends the run early, so loader is never called and no load starts.
        if (StringUtils.isBlank(metadata.thumb)) {
            return Unit.INSTANCE;
        }
        // loader must return a List, or the cast throws ClassCastException.
        final List list = (List) loader.invoke(metadata);
        final MutableState mutableState = this.state;
        final String ratingKey = metadata.ratingKey;
        String url = metadata.thumb;
        // The same ratingKey and url go both to loadImage and to the dispatcher that handles the
        // result.
        owner.loadImage(ratingKey, url, list, new ActionDispatcher(ratingKey, metadata, url, mutableState, 8));
        return Unit.INSTANCE;
    }
}
