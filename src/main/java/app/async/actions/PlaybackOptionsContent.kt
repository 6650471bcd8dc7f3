/*
 * Draws the comfort section of the settings screen as a composable lambda object whose role
 * depends on switchId. With switchId 0 it lays out the theme, music volume and announcement volume
 * rows. It then adds a preroll row that shows either an end notice with a cancel button or a pause
 * choice. Any other switchId wraps a fresh switchId 0 copy in a SettingsGroup. Values are read
 * from composer slots in a fixed sequence across passes: pause focus, resume focus, pending flag,
 * effect, then the click wrapper in the active branch.
 */
@file:OptIn(InternalComposeApi::class)

package app.async.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.async.handlers.ClickAction
import app.ui.choices.ThemeChoice
import app.ui.settings.SettingsButton
import app.ui.settings.SettingsGroup
import app.ui.settings.SettingsRow
import app.ui.settings.composeWith
import ui.theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the values and callbacks for both roles; the outer role copies every field except switchId
 * into the inner instance.
 */
class PlaybackOptionsContent(
    val prerollEndMillis: Long,
    val themeName: String,
    val onThemeChange: (String) -> Unit,
    val musicVolume: Int,
    val onMusicVolumeChange: (Int) -> Unit,
    val announcementVolume: Int,
    val onAnnouncementVolumeChange: (Int) -> Unit,
    val onResumePrerolls: () -> Unit,
    val onPausePrerolls: () -> Unit,
    val switchId: Int
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * it is ignored; composerArg must be a Composer and changedArg an Int, or the casts throw
     * ClassCastException.
     */
    override fun invoke(
        it: Any?,
        composerArg: Any?,
        changedArg: Any?
    ) {
        when (switchId) {
            0 -> {
                val changed = changedArg as Int
                val composer = composerArg as Composer
                // The first argument is false only when changed & 0x11 equals 16. For example, 16
                // or 48 gives false, and 0 or 17 gives true. When the call returns false,
                // composer.skipToGroupEnd() runs instead of drawing.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    SettingsRow(
                        "Apparence de l'application : classique, ou « Néon » avec boutons en relief.",
                        composableLambda(composer, -1060102047, true, ThemeChoice(themeName, 2, onThemeChange)), composer, 54
                    )
                    SettingsRow(
                        "Musique de générique des fiches de saisons et d'épisodes (0 à 60 %).",
                        composableLambda(composer, 427682776, true, VolumeSlider(musicVolume, onMusicVolumeChange, 0)), composer, 54
                    )
                    SettingsRow(
                        "Volume des annonces avant le film (20 à 100 %). Le film garde son volume normal.",
                        composableLambda(composer, 721296089, true, VolumeSlider(announcementVolume, onAnnouncementVolumeChange, 1)), composer, 54
                    )
                    // prerollActive is computed only when this body runs, so the preroll block
                    // does not switch by itself when the end time passes; that needs a
                    // recomposition. The test is strict: with prerollEndMillis 1000, now 999 gives
                    // active and now 1000 gives inactive.
                    val now = System.currentTimeMillis()
                    val prerollActive = prerollEndMillis > now
                    val empty = Composer.Empty
                    // Both focus requesters are created on the first pass and then read back from
                    // their slots, so the same objects stay tied to their buttons and to the
                    // effect.
                    val storedPause = composer.rememberedValue()
                    val pauseFocus = (if (storedPause == empty) FocusRequester().also { composer.updateRememberedValue(it) } else storedPause) as FocusRequester
                    val storedResume = composer.rememberedValue()
                    val resumeFocus = (if (storedResume == empty) FocusRequester().also { composer.updateRememberedValue(it) } else storedResume) as FocusRequester
                    var storedPending = composer.rememberedValue()
                    if (storedPending == empty) {
                        // Created once as true, stored, then reused on later passes.
                        storedPending = mutableStateOf(true)
                        composer.updateRememberedValue(storedPending)
                    }
                    val pendingState = storedPending as MutableState<Boolean>
                    // changed runs on every pass, not only when the effect slot is empty, so the
                    // same slots are used each time.
                    val activeChanged = composer.changed(prerollActive)
                    var effect = composer.rememberedValue()
                    // The effect is rebuilt when prerollActive differs from what composer.changed
                    // compared, or when nothing is stored yet. prerollActive is also the
                    // LaunchedEffect key.
                    if (activeChanged || effect == empty) {
                        // The effect object captures the current prerollActive together with both
                        // focus requesters and the pending flag state.
                        effect = DelayedFocusRequest(pendingState, prerollActive, resumeFocus, pauseFocus)
                        composer.updateRememberedValue(effect)
                    }
                    // LaunchedEffect restarts its coroutine only when prerollActive changes, and
                    // then calls run on the remembered effect object.
                    composeWith(composer) { LaunchedEffect(prerollActive) { (effect as DelayedFocusRequest).run() } }
                    if (prerollActive) {
                        // Each branch has its own replace group key, so the slots of one branch
                        // are never read by the other when prerollActive flips.
                        composer.startReplaceGroup(-871111463)
                        // Formats the end time with a French locale as day/month/year, a literal
                        // 'à', then 24-hour hours and minutes; a new formatter is built on each
                        // pass.
                        val formatted = SimpleDateFormat("dd/MM/yyyy 'à' HH:mm", Locale.FRANCE).format(Date(prerollEndMillis))
                        val resumeChanged = composer.changed(onResumePrerolls)
                        var resumeClick = composer.rememberedValue()
                        // The click wrapper is rebuilt only when onResumePrerolls changed or nothing is
                        // stored yet.
                        if (resumeChanged || resumeClick == empty) {
                            resumeClick = ClickAction(onResumePrerolls, 2)
                            composer.updateRememberedValue(resumeClick)
                        }
                        // Row holding the notice text and the cancel button
                        composeWith(composer) {
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text("Prerolls désactivés, remis en place le " + formatted, color = AppColors.hint, fontSize = 11.sp)
                                // The cancel button gets resumeFocus, the same requester held by
                                // the effect.
                                SettingsButton("Annuler", false, resumeFocus, null, resumeClick as () -> Unit)
                            }
                        }
                        composer.endReplaceGroup()
                    } else {
                        // Shown when no preroll pause is running; the choice row receives
                        // pauseFocus, which the effect also holds.
                        composer.startReplaceGroup(-870577054)
                        SettingsRow(
                            "Plus aucune annonce avant les films pendant 7 jours. Les bandes-annonces et le film ne changent pas.",
                            composableLambda(composer, 890978309, true, ThemeChoice(pauseFocus, 3, onPausePrerolls)), composer, 54
                        )
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val changed = changedArg as Int
                val composer = composerArg as Composer
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The group content is a new switchId 0 instance carrying the same values, so
                    // the rows above are drawn inside the CONFORT group.
                    SettingsGroup(
                        "CONFORT",
                        composableLambda(
                            composer, 43365869, true,
                            PlaybackOptionsContent(
                                prerollEndMillis, themeName, onThemeChange, musicVolume, onMusicVolumeChange,
                                announcementVolume, onAnnouncementVolumeChange, onResumePrerolls, onPausePrerolls, 0
                            )
                        ),
                        composer, 54
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }

    }
}
