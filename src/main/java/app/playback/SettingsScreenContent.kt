/*
 * Draws the settings screen only while the route state equals "settings". Each state is read into
 * a local during composition, so a change to any of them recomposes the screen. Each callback
 * object is built once inside remember and reused across recompositions. Callbacks keyed on
 * preferences, the update manager, the context or the repository are rebuilt only when that
 * instance changes. The unkeyed ones last as long as the screen stays composed. The same
 * MutableState objects go both into the callbacks and, as plain values, into SettingsScreen.
 */
package app.playback

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.plex.PlexClient
import app.playback2.PlaybackSettings
import app.settings.PlexPreferences
import app.ui.support.SettingsScreen
import app.update.UpdateManager
import ui.theme.FeatureFlags

internal class SettingsScreenContent(
    private val preferences: PlexPreferences,
    private val applyLanguage: (Any?) -> Unit,
    private val updateManager: UpdateManager,
    private val context: Context,
    private val repository: PlexClient,
    private val route: MutableState<String>,
    private val settingsState: MutableState<PlaybackSettings>,
    private val serversState: MutableState<List<Any?>>,
    private val serverIndexState: MutableState<Int>,
    private val invitationStatusState: MutableState<String>,
    private val updateStatusState: MutableState<String>,
    private val updateProgressState: MutableFloatState,
    private val updateErrorState: MutableState<String>,
    private val offerState: MutableState<UpdateManager.UpdateInfo?>,
    private val themeVolumeState: MutableIntState,
    private val accountState: MutableState<String>,
    private val prerollPauseState: MutableState<Long>,
    private val prerollVolumeState: MutableIntState,
    private val sectionsState: MutableState<Any?>,
    private val messageState: MutableState<Any?>,
    private val libraryOptionsState: MutableState<Any?>,
    private val tokenState: MutableState<Any?>,
    private val acceptingState: MutableState<Any?>,
    private val invitesState: MutableState<Any?>,
) {
    @Composable
    fun Content() {
        // Any other route composes nothing. The remembered callbacks below then leave the
        // composition and are built again when settings is shown next.
        if (route.value == "settings") {
            val settings = settingsState.value
            val servers = serversState.value
            val serverIndex = serverIndexState.value
            val invitationStatus = invitationStatusState.value
            val updateStatus = updateStatusState.value
            // Reading the progress float here makes each progress change recompose the screen.
            val updateProgress = updateProgressState.floatValue
            val updateError = updateErrorState.value
            val offer = offerState.value
            // FeatureFlags.neonThemeEnabled is a Compose state, so a theme change recomposes.
            val theme = if (FeatureFlags.isNeonTheme()) "neon" else "classic"
            val themeVolume = themeVolumeState.intValue
            val account = accountState.value
            val prerollPauseUntil = prerollPauseState.value
            val prerollVolume = prerollVolumeState.intValue
            // The keys are the captured dependencies that may be swapped between compositions.
            // State objects are not keys, since the same instances are held for the class's
            // lifetime.
            val onSave = remember(preferences, applyLanguage) { ActionDispatcher2(preferences, applyLanguage, settingsState, 0) }
            // The states as MutableState<Any?> pick the constructor that gives case 1 the index, servers and sections slots.
            @Suppress("UNCHECKED_CAST")
            val onSelectServer = remember(preferences) { ActionDispatcher(preferences, serverIndexState as MutableState<Any?>, serversState as MutableState<Any?>, sectionsState, 1) }
            // The same StateResetAction class serves both sign-out and hidden libraries, with
            // different states and the int arguments 6 and 7.
            val onSignOut = remember { StateResetAction(messageState, 6) }
            val onHiddenLibraries = remember { StateResetAction(libraryOptionsState, 7) }
            // Checking for updates and installing share offerState and updateStatusState; install
            // also receives the progress and error states shown above.
            val onCheckUpdate = remember(updateManager) { MultiModeTask(updateStatusState, offerState, updateManager) }
            val onInstall = remember(updateManager, context) { StateUpdateTask(offerState, updateStatusState, updateProgressState, updateManager, context, updateErrorState) }
            // Dismissing an update gets the same offer and status states, with the int argument 1.
            val onLater = remember { ScreenStateAction(offerState, updateStatusState, 1) }
            val onTheme = remember(preferences) { PreferenceCallback(preferences, 1) }
            // VolumePreferenceSaver is used twice: with 1 over the theme volume state, and with 0
            // over the preroll volume state below.
            val onThemeVolume = remember(preferences) { VolumePreferenceSaver(preferences, themeVolumeState, 1) }
            // The same action class with mode 1 or 0 gives two different callbacks over
            // prerollPauseState.
            val onPausePrerolls = remember(preferences) { PrerollPauseAction(preferences, prerollPauseState, 1) }
            val onResumePrerolls = remember(preferences) { PrerollPauseAction(preferences, prerollPauseState, 0) }
            val onPrerollVolume = remember(preferences) { VolumePreferenceSaver(preferences, prerollVolumeState, 0) }
            // Keyed only on repository; the token, accepting, status and invites states are
            // captured as they are.
            val onCheckInvitations = remember(repository) { ServerCheckAction(tokenState, acceptingState, invitationStatusState, repository, invitesState) }
            // Arguments are positional, so this order must match SettingsScreen's parameters.
            // invitationStatus, read from invitationStatusState, goes near the end, not next to serverIndex.
            SettingsScreen(
                settings,
                servers,
                serverIndex,
                onSave,
                onSelectServer,
                onSignOut,
                onHiddenLibraries,
                updateStatus,
                updateProgress,
                updateError,
                offer,
                onCheckUpdate,
                onInstall,
                onLater,
                theme,
                onTheme,
                themeVolume,
                onThemeVolume,
                prerollVolume,
                account,
                prerollPauseUntil,
                onPausePrerolls,
                onResumePrerolls,
                onPrerollVolume,
                invitationStatus,
                onCheckInvitations,
            )
        }
    }
}
