/*
 * Compose content lambda that Compose calls with a Composer and a changed-flags int. Modes 0 to 2,
 * set by the first constructor, forward the stored preferences, client, PIN auth client, poster
 * cache, update manager and callback to ExecutorHolder.playbackContent. Mode 3, set by the second
 * constructor, forwards a list, the poster cache, two callbacks, a focus requester and a modifier
 * to CardComposables.drawCastList. Fields are typed Object so one class can hold either set.
 */
package app.playback;

import app.background.PosterCache;
import app.cast.ui.CardComposables;
import app.plex.PlexClient;
import app.settings.PlexPreferences;
import app.update.UpdateManager;
import java.util.List;
import tv.soldefen.plex.auth.PinAuthClient;

/** Composable lambda; {@code mode} selects which content function is called. */
public final class PlaybackLambda implements kotlin.jvm.functions.Function2 {

    /**
     * Changed flags captured at construction; each invoke sets bit 0 and passes the result through
     * updateChangedFlags.
     */
    public final int _changed;
    public final int mode;
    public final Object _context;
    public final Object _endpoint;
    public final Object _auth;
    public final PosterCache _scope;
    public final Object _state;
    public final kotlin.jvm.functions.Function1 _callback;

    /**
     * Only modes 0, 1 and 2 belong here, since any other value reaches the default branch, whose
     * casts expect the fields laid out by the second constructor.
     */
    public PlaybackLambda(PlexPreferences _context2, PlexClient _endpoint2, PinAuthClient _auth2, PosterCache _scope2, UpdateManager _state2, kotlin.jvm.functions.Function1 _tmp, int _changed2, int mode) {
        this.mode = mode;
        this._context = _context2;
        this._endpoint = _endpoint2;
        this._auth = _auth2;
        this._scope = _scope2;
        this._state = _state2;
        this._callback = _tmp;
        this._changed = _changed2;
    }

    @Override
    public final Object invoke(Object _cmp2, Object _changed2) {
        switch (mode) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) _cmp2;
                // The Composer arrives as the first argument; the second argument is not read, and
                // the stored _changed flags are used instead.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(_changed | 1);
                ExecutorHolder.playbackContent((PlexPreferences) this._context, (PlexClient) this._endpoint, (PinAuthClient) this._auth, this._scope, (UpdateManager) this._state, _callback, composer, i);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) _cmp2;
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(_changed | 1);
                ExecutorHolder.playbackContent((PlexPreferences) this._context, (PlexClient) this._endpoint, (PinAuthClient) this._auth, this._scope, (UpdateManager) this._state, _callback, composer, i);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) _cmp2;
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(_changed | 1);
                ExecutorHolder.playbackContent((PlexPreferences) this._context, (PlexClient) this._endpoint, (PinAuthClient) this._auth, this._scope, (UpdateManager) this._state, _callback, composer, i);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) _cmp2;
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(_changed | 1);
                PosterCache posterCache = this._scope;
                // In mode 3 the fields hold different types from their names: _auth is the item
                // callback, _state the androidx.compose.ui.Modifier and _endpoint the androidx.compose.ui.focus.FocusRequester.
                kotlin.jvm.functions.Function1 itemCallback = (kotlin.jvm.functions.Function1) this._auth;
                androidx.compose.ui.Modifier config = (androidx.compose.ui.Modifier) this._state;
                // The two callbacks reach drawCastList in the order the second constructor
                // received them: _callback third, the _auth callback fifth.
                CardComposables.drawCastList((List) this._context, posterCache, _callback, (androidx.compose.ui.focus.FocusRequester) this._endpoint, itemCallback, config, composer, i);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Parameters are stored under unrelated field names: the list in _context, the poster cache in
     * _scope, the first callback in _callback, the focus requester in _endpoint, the second
     * callback in _auth and the modifier in _state.
     */
    public PlaybackLambda(List _context2, PosterCache _endpoint2, kotlin.jvm.functions.Function1 _auth2, androidx.compose.ui.focus.FocusRequester _scope2, kotlin.jvm.functions.Function1 _state2, androidx.compose.ui.Modifier _callback, int _changed2) {
        mode = 3;
        this._context = _context2;
        this._scope = _endpoint2;
        this._callback = _auth2;
        this._endpoint = _scope2;
        this._auth = _state2;
        this._state = _callback;
        this._changed = _changed2;
    }
}
