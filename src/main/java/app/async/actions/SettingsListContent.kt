package app.async.actions

import a0.Z_2
import app.playback2.PlaybackSettings
import app.ui.headers.ScreenHeader
import app.ui.model.SettingsInfo

/**
 * Builds the settings screen in fixed order: header, player settings, player options, comfort and
 * other settings. Each section passes its own key number to i0.d_2.
 */
class SettingsListContent(
    val screenTitle: String,
    val settingsItem: PlaybackSettings,
    val playerOptions: List<*>,
    val optionIndex: Int,
    val focusRequester: r0.r_2,
    val onSettingsChange: (PlaybackSettings) -> Unit,
    val onOptionSelect: (String) -> Unit,
    val onAction: () -> Unit,
    val prerollEndMillis: Long,
    val themeName: String,
    val onThemeChange: (String) -> Unit,
    val musicVolume: Int,
    val musicVolumeState: Z_2,
    val announcementVolume: Int,
    val announcementVolumeState: Z_2,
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
    val onSecondary: () -> Unit
) : Function1<F.h_2, Unit> {
    override fun invoke(it: F.h_2) {
        D.s_2.t(it, i0.d_2(-510475127, ScreenHeader(1, screenTitle), true))
        D.s_2.t(
            it,
            i0.d_2(
                -1260006798,
                PlayerSettingsContent(settingsItem, playerOptions, optionIndex, focusRequester, onSettingsChange, onOptionSelect, 1),
                true
            )
        )
        D.s_2.t(it, i0.d_2(-1690353071, PlayerOptionsContent(settingsItem, onAction, onSettingsChange, 1), true))
        // switchId 1 draws the "CONFORT" group, which in turn draws the rows with switchId 0.
        D.s_2.t(
            it,
            i0.d_2(
                -2120699344,
                PlaybackOptionsContent(
                    prerollEndMillis, themeName, onThemeChange, musicVolume, musicVolumeState,
                    announcementVolume, announcementVolumeState, onCancel, onRestore, 1
                ),
                true
            )
        )
        D.s_2.t(
            it,
            i0.d_2(
                1743921679,
                OtherSettingsContent(onOpen, progress, statusText, info, onConfirm, onDismiss, label, detail, onPrimary, onSecondary, 0),
                true
            )
        )
    }
}
