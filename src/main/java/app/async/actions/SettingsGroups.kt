/*
 * Builds the three groups of the settings screen as objects of type (scope, composer, changed) ->
 * Unit, so each one can be handed over as list item content. Each invoke runs its body through
 * composeWith with the composer it receives, and the nested calls pass currentComposer and zero
 * changed flags. A choice in a row becomes a new PlaybackSettings, made with copy or by
 * SettingsValueUpdater, and goes to onChange, so the settings object held here is only read.
 * Server selection, hidden libraries, the update check, invitations and sign-out are handed to
 * their callbacks instead of going through onChange.
 */
package app.async.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.background.UpdatePrompt
import app.playback2.AspectMode
import app.playback2.MediaChoice
import app.playback2.PlaybackSettings
import app.playback2.PlayerType
import app.ui.model.SettingsInfo
import app.ui.settings.SettingsButton
import app.ui.settings.SettingsSelector
import app.ui.settings.composeWith
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.AppColors

// The groups of the settings screen, as list item content (scope, composer, changed).

/** "LECTURE": the server, the languages (audio first, focused on arrival) and the player. */
class PlayerSettingsContent(
    private val settings: PlaybackSettings,
    private val servers: List<*>,
    private val serverIndex: Int,
    private val focusRequester: FocusRequester,
    private val onChange: (PlaybackSettings) -> Unit,
    private val onSelectServer: (Int) -> Unit,
    private val kind: Int,
) : (Any?, Composer, Int) -> Unit {
    /**
     * The group is a Column with a 10 dp gap, opened by its heading, so the rows stack in the
     * order written below.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("LECTURE", color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // The first row is handed to SettingsSectionContent, and it is the only part of this
            // group that receives the focus requester.
            SettingsSectionContent(settings, focusRequester, onChange).invoke(currentComposer, 0)
            // The offered values are the stored codes, and the shown value is
            // settings.subtitleLanguage as it stands; a choice goes through SettingsValueUpdater
            // with kind 3 rather than through an inline copy.
            SettingsSelector("Langue des sous-titres", settings.subtitleLanguage, listOf("off", "fr", "en", "de", "es"), null, SettingsValueUpdater(3, settings, onChange), currentComposer, 0, 0)
            // Choosing "en" calls onChange with settings.copy(uiLanguage = "en"), leaving every
            // other field as it was.
            SettingsSelector("Langue de l'interface", settings.uiLanguage, listOf("fr", "en", "system"), null, { onChange(settings.copy(uiLanguage = it)) }, currentComposer, 0, 0)
            // Only PlayerType.MPV shows as "mpv"; any other player type shows as "media3".
            SettingsSelector("Lecteur", if (settings.player == PlayerType.MPV) "mpv" else "media3", listOf("media3", "mpv"), null, SettingsValueUpdater(0, settings, onChange), currentComposer, 0, 0)
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Serveur", Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
                // servers is a List<*>, so the element is cast back; an out-of-range index gives
                // null and the button reads "Aucun", but an element of another type would make the
                // cast throw.
                val server = servers.getOrNull(serverIndex) as ServerEndpoint?
                SettingsButton("‹ ${server?.name ?: "Aucun"} ›") { RotatingAction(serverIndex, 0, servers, onSelectServer).invoke() }
            }
        }
    }
}

/** "OPTIONS DE LECTURE": compatibility, picture, delivery, trailers, mpv mode, format fix, hidden libraries. */
class PlayerOptionsContent(
    private val settings: PlaybackSettings,
    private val onHiddenLibraries: () -> Any?,
    private val onChange: (PlaybackSettings) -> Unit,
    private val kind: Int,
) : (Any?, Composer, Int) -> Unit {
    /**
     * Same pattern as the group above: a heading, then one row per option, each writing back
     * through onChange.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("OPTIONS DE LECTURE", color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // linkedMapOf keeps the insertion order, so the modes show as auto, on, off, each
            // stored code paired with its French label.
            val compatModes = linkedMapOf("auto" to "Automatique", "on" to "Activée", "off" to "Désactivée")
            SettingsSectionContent(compatModes, settings, onChange, 0).invoke(currentComposer, 0)
            // The aspect is stored by enum name, and because the options are exactly the entries'
            // names, AspectMode.valueOf always finds the chosen one.
            SettingsSelector("Format d'image", settings.aspect.name, AspectMode.entries.map { it.name }, null, { onChange(settings.copy(aspect = AspectMode.valueOf(it))) }, currentComposer, 0, 0)
            // The options follow MediaChoice.entries, so a new entry shows up here; the choice is
            // applied by SettingsValueUpdater with kind 4.
            SettingsSelector("Diffusion", settings.engine.name, MediaChoice.entries.map { it.name }, null, SettingsValueUpdater(4, settings, onChange), currentComposer, 0, 0)
            // The count is shown as text, and the options are the digits 0 to 3, so toInt parses
            // any chosen value into that range.
            SettingsSelector("Bandes-annonces avant le film", settings.trailerCount.toString(), listOf("0", "1", "2", "3"), null, { onChange(settings.copy(trailerCount = it.toInt())) }, currentComposer, 0, 0)
            // The mpv mode is kept as a plain string, and the chosen string is stored unchanged.
            SettingsSelector("Mode mpv", settings.mpvMode, listOf("normal", "light", "direct"), null, { onChange(settings.copy(mpvMode = it)) }, currentComposer, 0, 0)
            // The boolean is mapped to labels; only "Activée" stores true, and any other choice
            // stores false.
            SettingsSelector("Correction du format", if (settings.formatFix) "Activée" else "Désactivée", listOf("Activée", "Désactivée"), null, { onChange(settings.copy(formatFix = it == "Activée")) }, currentComposer, 0, 0)
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Bibliothèques affichées sur l'accueil", Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
                // The button only calls onHiddenLibraries, and its result is ignored; opening the
                // dialog is left to the caller.
                SettingsButton("Bibliothèques masquées") { onHiddenLibraries() }
            }
        }
    }
}

/** "AUTRES": the update check (its offer in a dialog), the Plex invitations and the account with sign-out. */
class OtherSettingsContent(
    private val onCheckUpdate: () -> Unit,
    private val progress: Float,
    private val updateStatus: String,
    private val info: SettingsInfo,
    private val onInstall: () -> Unit,
    private val onLater: () -> Unit,
    private val invitationStatus: String,
    private val updateError: String,
    private val onCheckInvitations: () -> Unit,
    private val onSignOut: () -> Any?,
    private val kind: Int,
) : (Any?, Composer, Int) -> Unit {
    /**
     * The bottom padding of 24 dp leaves room under the last row, and the update dialog is
     * composed after the Column, outside it.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) {
        Column(Modifier.fillMaxWidth().padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("AUTRES", color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Soldefen 1.5.3", Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
                // The status text comes from the caller as it is, between the label and the
                // button.
                Text(updateStatus, color = AppColors.hint, fontSize = 13.sp)
                SettingsButton("Rechercher une mise à jour", onClick = onCheckUpdate)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Invitations Plex", Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
                Text(invitationStatus, color = AppColors.hint, fontSize = 13.sp)
                SettingsButton("Vérifier les invitations", onClick = onCheckInvitations)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The account name is shown as info.account gives it, inside a fixed "Compte"
                // label.
                Text("Compte : ${info.account}", Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
                // Sign-out goes straight to the callback; its return value is dropped.
                SettingsButton("Se déconnecter") { onSignOut() }
            }
        }
        // Copied into a local so the null check smart-casts it for the Dialog below.
        val offer = info.offer
        if (offer != null) {
            // The offer: Installer downloads with the progress (-1 when no download runs), Plus tard or Back closes it.
            Dialog(onDismissRequest = onLater, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                // The second argument is whether a download is running: progress -1 gives false,
                // and 0.4 gives true with the bar at 40 %.
                UpdatePrompt(offer.version, progress >= 0f, progress, updateError, onInstall, onLater)
            }
        }
    }
}
