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
    val settingsItem: PlaybackSettings,
    val playerOptions: List<*>,
    val optionIndex: Int,
    val focusRequester: FocusRequester,
    val onSettingsChange: (PlaybackSettings) -> Unit,
    val onOptionSelect: (Int) -> Unit,
    val onAction: () -> Any?,
    val prerollEndMillis: Long,
    val themeName: String,
    val onThemeChange: (String) -> Unit,
    val musicVolume: Int,
    val musicVolumeState: (Int) -> Unit,
    val announcementVolume: Int,
    val announcementVolumeState: (Int) -> Unit,
    val onCancel: () -> Unit,
    val onRestore: () -> Unit,
    val onOpen: () -> Unit,
    val progress: Float,
    val statusText: String,
    val info: SettingsInfo,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    val label: String,
    val detail: String,
    val onPrimary: () -> Unit,
    val onSecondary: () -> Any?
) : Function1<LazyListScope, Unit> {
    override fun invoke(it: LazyListScope) {
        it.item(content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(-510475127, true, ScreenHeader(1, screenTitle))))
        it.item(
            content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(
                -1260006798, true,
                PlayerSettingsContent(settingsItem, playerOptions, optionIndex, focusRequester, onSettingsChange, onOptionSelect, 1),
            ))
        )
        it.item(content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(-1690353071, true, PlayerOptionsContent(settingsItem, onAction, onSettingsChange, 1))))
        // switchId 1 draws the "CONFORT" group, which in turn draws the rows with switchId 0.
        it.item(
            content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(
                -2120699344, true,
                PlaybackOptionsContent(
                    prerollEndMillis, themeName, onThemeChange, musicVolume, musicVolumeState,
                    announcementVolume, announcementVolumeState, onCancel, onRestore, 1
                )
            ))
        )
        it.item(
            content = compiledLambda<@Composable LazyItemScope.() -> Unit>(composableLambdaInstance(
                1743921679, true,
                OtherSettingsContent(onOpen, progress, statusText, info, onConfirm, onDismiss, label, detail, onPrimary, onSecondary, 0),
            ))
        )
    }
}
