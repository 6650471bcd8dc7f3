/*
 * Provides one two-argument callable that plays three roles, chosen by kind. Kind 0 is a
 * composable body: it builds a kind 1 instance from the same fields and wraps it in
 * ExecutorHolder.themed. Kind 1 renders ExecutorHolder.appContent with a remembered applyLanguage
 * callback. Any other kind saves a server's hidden set and may reload that server on a new thread.
 * The fields are typed Any?, and what they hold depends on which constructor built the object, so
 * each branch casts them back.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.playback

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import app.home.HomeState
import app.plex.PlexClient
import app.settings.PlexPreferences
import tv.soldefen.MainActivity
import tv.soldefen.plex.auth.PinAuthClient
import tv.soldefen.plex.model.ServerEndpoint

class AppContentLambda : Function2<Any?, Any?, Any?> {
    val kind: Int
    val serverCache: PlexPreferences
    val endpoint: Any?
    val repository: PlexClient
    val stateA: Any?
    val stateB: Any?
    val activity: Any?

    constructor(
        serverCache: PlexPreferences,
        repository: PlexClient,
        stateA: MutableState<Any?>,
        stateB: MutableState<Any?>,
        stateC: MutableState<Any?>,
        endpoint: ServerEndpoint?,
    ) {
        // This constructor always sets kind 2, so it only reaches the else branch. There, endpoint
        // is the server currently shown, and the three states are passed on to EndpointFetchTask.
        this.kind = 2
        this.serverCache = serverCache
        this.endpoint = endpoint
        this.repository = repository
        this.stateA = stateA
        this.stateB = stateB
        this.activity = stateC
    }

    /**
     * This constructor is used for kinds 0 and 1. It stores the PinAuthClient in endpoint, the
     * HomeState in stateA and the FocusRequester in stateB.
     */
    constructor(
        serverCache: PlexPreferences,
        repository: PlexClient,
        authClient: PinAuthClient,
        homeState: HomeState,
        focus: FocusRequester,
        activity: MainActivity,
        kind: Int,
    ) {
        this.kind = kind
        this.serverCache = serverCache
        this.repository = repository
        this.endpoint = authClient
        this.stateA = homeState
        this.stateB = focus
        this.activity = activity
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // The low bits of changed tell the composer whether this group may be skipped.
                // When shouldExecute is false, skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The nested instance carries the same objects, so the themed content sees the
                    // same client, auth, home state and focus as this one.
                    val content = AppContentLambda(
                        serverCache,
                        repository,
                        endpoint as PinAuthClient,
                        stateA as HomeState,
                        stateB as FocusRequester,
                        activity as MainActivity,
                        1,
                    )
                    // The key must stay the same across recompositions so the lambda is reused.
                    ExecutorHolder.themed(composableLambdaInstance(1968087144, true, content), composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val target = activity as MainActivity
                    val w = composer.changed(target)
                    var rememberedValue = composer.rememberedValue()
                    // The applyLanguage reference is rebuilt only when the activity instance
                    // changes or nothing has been remembered yet. Otherwise the same callback
                    // object is passed to appContent on each recomposition.
                    if (w || rememberedValue == Composer.Empty) {
                        rememberedValue = ActionDispatcher3(
                            1, target, MainActivity::class.java, "applyLanguage",
                            "applyLanguage(Ljava/lang/String;)V", 0, 0,
                        )
                        composer.updateRememberedValue(rememberedValue)
                    }
                    ExecutorHolder.appContent(
                        serverCache,
                        repository,
                        endpoint as PinAuthClient,
                        stateA as HomeState,
                        stateB as FocusRequester,
                        rememberedValue as (String) -> Unit,
                        composer,
                        36872,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val target = p1 as ServerEndpoint
                val hidden = p2 as Set<String>
                val serverId = target.clientIdentifier
                // The key joins "hidden_" with the server's clientIdentifier, so server "abc" is
                // stored under "hidden_abc". A copy of the set is stored, and
                // SharedPreferences.apply writes it asynchronously.
                serverCache.prefs.edit().putStringSet("hidden_" + serverId, hidden.toSet()).apply()
                val current = endpoint as ServerEndpoint?
                // Reload only when the edited server is the one currently shown
                if (serverId == current?.clientIdentifier) {
                    val task = EndpointFetchTask(
                        serverCache,
                        repository,
                        stateA as MutableState<Any?>,
                        stateB as MutableState<Any?>,
                        activity as MutableState<Any?>,
                        target,
                    )
                    // The reload runs on its own new thread, so the caller returns as soon as the
                    // preference edit is queued.
                    Thread(task).start()
                }
            }
        }
        // Every branch returns Unit, because the composable and callback roles have no result.
        return Unit
    }
}
