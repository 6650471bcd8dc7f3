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
    private val session: PlexPreferences,
    private val callbacks: (Any?) -> Unit,
    private val navigator: UpdateManager,
    private val context: Context,
    private val repository: PlexClient,
    private val route: MutableState<String>,
    private val resultState: MutableState<PlaybackSettings>,
    private val itemsState: MutableState<List<Any?>>,
    private val indexState: MutableState<Int>,
    private val titleState: MutableState<String>,
    private val subtitleState: MutableState<String>,
    private val scrollState: MutableFloatState,
    private val sortState: MutableState<String>,
    private val layoutState: MutableState<UpdateManager.UpdateInfo?>,
    private val pageState: MutableIntState,
    private val keyState: MutableState<String>,
    private val positionState: MutableState<Long>,
    private val selectedState: MutableIntState,
    private val tabState: MutableState<Any?>,
    private val filterState: MutableState<Any?>,
    private val sizeState: MutableState<Any?>,
    private val listState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
) {
    /**
     * This renders nothing unless the route is "settings". Leaving the route drops every
     * remembered callback below.
     */
    @Composable
    fun Content() {
        if (route.value == "settings") {
            // These states are read during composition, so a change to any of them recomposes this
            // screen.
            val settings = resultState.value
            val downloads = itemsState.value
            val downloadTab = indexState.value
            val connectionLabel = titleState.value
            val notice = subtitleState.value
            val discordScale = scrollState.floatValue
            val traktStatus = sortState.value
            val focusSection = layoutState.value
            // FeatureFlags.neonThemeEnabled is a Compose state, so a theme change recomposes.
            val themeStyle = if (FeatureFlags.isNeonTheme()) "neon" else "classic"
            val page = pageState.intValue
            val artwork = keyState.value
            val position = positionState.value
            val selected = selectedState.intValue
            // Callbacks are remembered under the listed keys. The captured states are constructor
            // fields, so they stay fixed for this instance.
            val onShowDownloads = remember(session, callbacks) { ActionDispatcher2(session, callbacks, resultState, 0) }
            // The states as MutableState<Any?> pick the constructor that gives case 1 the index, servers and sections slots.
            @Suppress("UNCHECKED_CAST")
            val onOpenDownloads = remember(session) { ActionDispatcher(session, indexState as MutableState<Any?>, itemsState as MutableState<Any?>, tabState, 1) }
            // With no keys, these actions are built once and kept for as long as this branch stays
            // composed.
            val onResetSubtitleDefaults = remember { StateResetAction(filterState, 6) }
            val onResetCacheSize = remember { StateResetAction(sizeState, 7) }
            val onShowCacheClean = remember(navigator) { MultiModeTask(subtitleState, layoutState, navigator) }
            val onDeviceConnect = remember(navigator, context) { StateUpdateTask(layoutState, subtitleState, scrollState, navigator, context, sortState) }
            val onCancelTraktAuth = remember { ScreenStateAction(layoutState, subtitleState, 1) }
            val onToggleTrailers = remember(session) { PreferenceCallback(session, 1) }
            val onCollapseCache = remember(session) { VolumePreferenceSaver(session, pageState, 1) }
            // The same action class with mode 1 or 0 gives two different callbacks over
            // positionState.
            val onClearCache = remember(session) { PrerollPauseAction(session, positionState, 1) }
            val onClearThumbnail = remember(session) { PrerollPauseAction(session, positionState, 0) }
            val onResetVolumeBoost = remember(session) { VolumePreferenceSaver(session, selectedState, 0) }
            val onOpenMpvConf = remember(repository) { ServerCheckAction(listState, flagState, titleState, repository, errorState) }
            // Arguments are positional, so this order must match SettingsScreen's parameters.
            // connectionLabel, read from titleState, goes near the end, not next to downloadTab.
            SettingsScreen(
                settings,
                downloads,
                downloadTab,
                onShowDownloads,
                onOpenDownloads,
                onResetSubtitleDefaults,
                onResetCacheSize,
                notice,
                discordScale,
                traktStatus,
                focusSection,
                onShowCacheClean,
                onDeviceConnect,
                onCancelTraktAuth,
                themeStyle,
                onToggleTrailers,
                page,
                onCollapseCache,
                selected,
                artwork,
                position,
                onClearCache,
                onClearThumbnail,
                onResetVolumeBoost,
                connectionLabel,
                onOpenMpvConf,
            )
        }
    }
}
