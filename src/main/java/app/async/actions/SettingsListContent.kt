/*
 * Fills a lazy list with five items, each wrapping a content object in a composable lambda
 * instance through compiledLambda. The constructor fields are only passed through. settings and
 * its change callback go to two sections. The preroll, theme and volume values go to the comfort
 * section. The update, invitation and sign-out values go to the last section. No item has a key,
 * so the list tells the items apart by position.
 */
package app.async.actions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import app.playback2.PlaybackSettings
import app.ui.headers.ScreenHeader
import app.ui.model.SettingsInfo
import app.ui.settings.compiledLambda

/**
 * Builds the settings screen in fixed order: header, player settings, player options, comfort and
 * other settings. Each section passes its own key number to composableLambdaInstance.
 */
class SettingsListContent(
    val screenTitle: String,
    val settings: PlaybackSettings,
    val servers: List<*>,
    val serverIndex: Int,
    val focusRequester: FocusRequester,
    val onSettingsChange: (PlaybackSettings) -> Unit,
    val onSelectServer: (Int) -> Unit,
    val onHiddenLibraries: () -> Any?,
    val prerollEndMillis: Long,
    val themeName: String,
    val onThemeChange: (String) -> Unit,
    val musicVolume: Int,
    val onMusicVolumeChange: (Int) -> Unit,
    val announcementVolume: Int,
    val onAnnouncementVolumeChange: (Int) -> Unit,
    val onResumePrerolls: () -> Unit,
    val onPausePrerolls: () -> Unit,
    val onCheckUpdate: () -> Unit,
    val progress: Float,
    val updateStatus: String,
    val info: SettingsInfo,
    val onInstall: () -> Unit,
    val onLater: () -> Unit,
    val invitationStatus: String,
    val updateError: String,
    val onCheckInvitations: () -> Unit,
    val onSignOut: () -> Any?
) : Function1<LazyListScope, Unit> {
    /**
     * Items appear in the order of these item calls; reordering the calls reorders the screen.
     */
    override fun invoke(it: LazyListScope) {
        it.item(content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(-510475127, true, ScreenHeader(1, screenTitle))))
        it.item(
            content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(
                -1260006798, true,
                PlayerSettingsContent(settings, servers, serverIndex, focusRequester, onSettingsChange, onSelectServer, 1),
            ))
        )
        // PlayerOptionsContent shares settings and onSettingsChange with the section above, so
        // both report changes through the same callback.
        it.item(content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(-1690353071, true, PlayerOptionsContent(settings, onHiddenLibraries, onSettingsChange, 1))))
        // switchId 1 selects the outer role of PlaybackOptionsContent, which wraps the switchId 0
        // rows in the CONFORT group.
        it.item(
            content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(
                -2120699344, true,
                PlaybackOptionsContent(
                    prerollEndMillis, themeName, onThemeChange, musicVolume, onMusicVolumeChange,
                    announcementVolume, onAnnouncementVolumeChange, onResumePrerolls, onPausePrerolls, 1
                )
            ))
        )
        // OtherSettingsContent gets switchId 0, unlike PlayerSettingsContent, PlayerOptionsContent
        // and PlaybackOptionsContent, which get 1.
        it.item(
            content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(
                1743921679, true,
                OtherSettingsContent(onCheckUpdate, progress, updateStatus, info, onInstall, onLater, invitationStatus, updateError, onCheckInvitations, onSignOut, 0),
            ))
        )
    }
}
