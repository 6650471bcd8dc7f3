/*
 * Lays out the settings screen as one lazy column whose items come from SettingsListContent, which
 * gets this screen's values and callbacks in its own positional order. Each callback is wrapped in
 * a lambda so that its Any? result fits the shape the content expects. One FocusRequester created
 * here is handed to that content and focused once, on the first composition.
 */
package app.ui.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import app.async.actions.SettingsListContent
import app.playback2.PlaybackSettings
import app.ui.model.SettingsInfo
import app.update.UpdateManager
import ui.theme.AppColors

/**
 * The settings screen: the groups of SettingsListContent in one list, the audio language focused
 * on arrival. The parameters are in the order SettingsScreenContent passes them.
 */
@Composable
fun SettingsScreen(
    settings: PlaybackSettings,
    servers: List<Any?>,
    serverIndex: Int,
    onSave: (PlaybackSettings) -> Any?,
    onSelectServer: (Int) -> Any?,
    onSignOut: () -> Any?,
    onHiddenLibraries: () -> Any?,
    updateStatus: String,
    updateProgress: Float,
    updateError: String,
    offer: UpdateManager.UpdateInfo?,
    onCheckUpdate: () -> Any?,
    onInstall: () -> Any?,
    onLater: () -> Any?,
    theme: String,
    onTheme: (String) -> Any?,
    themeVolume: Int,
    onThemeVolume: (Int) -> Any?,
    prerollVolume: Int,
    account: String,
    prerollPauseUntil: Long,
    onPausePrerolls: () -> Any?,
    onResumePrerolls: () -> Any?,
    onPrerollVolume: (Int) -> Any?,
    invitationStatus: String,
    onCheckInvitations: () -> Any?,
) {
    // remember keeps the same requester across recompositions, so the one attached inside the list
    // content is the one requested below.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once each time the screen enters composition; runCatching absorbs
    // the exception requestFocus throws while the requester is not yet attached to a laid-out
    // node.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    // The order of the arguments matters because they are positional: prerollPauseUntil goes
    // before theme here, although it comes later in this function's parameters.
    LazyColumn(
        Modifier.fillMaxSize().background(AppColors.surface).padding(horizontal = 48.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        content = SettingsListContent(
            "Paramètres", settings, servers, serverIndex, focusRequester, { onSave(it) }, { onSelectServer(it) }, onHiddenLibraries,
            prerollPauseUntil, theme, { onTheme(it) }, themeVolume, { onThemeVolume(it) }, prerollVolume, { onPrerollVolume(it) },
            { onResumePrerolls() }, { onPausePrerolls() }, { onCheckUpdate() }, updateProgress, updateStatus, SettingsInfo(offer, account),
            { onInstall() }, { onLater() }, invitationStatus, updateError, { onCheckInvitations() }, onSignOut,
        ),
    )
}
