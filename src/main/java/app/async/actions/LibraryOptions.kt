/*
 * Shows a dialog for one saved server that lists its library sections and lets each one be marked
 * shown or hidden. The dialog keeps the server index, the highlighted row, the hidden keys, a
 * message and the loaded sections in remembered state holders. It passes those holders to
 * LibrariesLoader, which runs again whenever the endpoint changes, and to LibraryKeyHandler, which
 * handles the keys. One row list is built on each composition, and the same list is both drawn and
 * given to the key handler, so an index in the selection state always means the same row in both.
 */
package app.async.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.plex.PlexClient
import app.settings.PlexPreferences
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.AppColors

/** A row of the library options dialog: an action, or a section whose visibility OK toggles. */
sealed interface LibraryOptionRow

/** CYCLE switches to the next server, SAVE stores the hidden sections, CANCEL closes. */
enum class LibraryOptionAction : LibraryOptionRow { CYCLE, SAVE, CANCEL }

/**
 * Wraps a section so it can sit in the same row list as the action rows; being a data class, two
 * rows compare equal when their sections do.
 */
data class SectionRow(val section: LibrarySection) : LibraryOptionRow

/**
 * The library options dialog: for one of the saved servers (OK on the first row goes to the next
 * one), its sections, each shown or hidden; "Enregistrer" hands the hidden set to [onSave].
 */
@Composable
fun LibraryOptionsDialog(
    servers: List<ServerEndpoint>,
    serverIndex: Int,
    client: PlexClient,
    prefs: PlexPreferences,
    onSave: (ServerEndpoint, Set<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Index into the row list of the highlighted row; it starts on the server row, which is always
    // at index 0.
    val selected = remember { mutableIntStateOf(0) }
    // Clamps the starting server: with 3 servers and serverIndex 5 this gives 2, and with no
    // servers the upper bound becomes 0, so the result is 0. Because it is remembered without
    // keys, a later change to serverIndex is not picked up.
    val choiceIndex = remember { mutableIntStateOf(serverIndex.coerceIn(0, (servers.size - 1).coerceAtLeast(0))) }
    // Keys of the hidden sections; the set starts empty, and the loader receives this holder
    // together with the stored hidden-items lookup from prefs.
    val hidden = remember { mutableStateOf<Set<String>>(emptySet()) }
    val message = remember { mutableStateOf("") }
    // Null means the sections have not arrived yet, so the rows hold only the actions and the
    // "Chargement…" line shows.
    val libraries = remember { mutableStateOf<List<LibrarySection>?>(null) }
    // getOrNull returns null for an empty server list instead of throwing, and every later use of
    // the endpoint handles that null.
    val endpoint = servers.getOrNull(choiceIndex.intValue)
    // Keyed on the endpoint, so moving to another server cancels the running load and starts a new
    // one; a failed section fetch becomes null through runCatching and getOrNull.
    LaunchedEffect(endpoint, block = LibrariesLoader(endpoint, { prefs.getHiddenItems(it.clientIdentifier) }, libraries, message,
        { runCatching { client.getLibrarySections(it) }.getOrNull() }, hidden))
    // With two loaded sections the rows are CYCLE, section A, section B, SAVE, CANCEL, at indices
    // 0 to 4; SAVE and CANCEL move down as sections arrive.
    val rows = listOf(LibraryOptionAction.CYCLE) + (libraries.value ?: emptyList()).map { SectionRow(it) } +
        listOf(LibraryOptionAction.SAVE, LibraryOptionAction.CANCEL)
    val focus = remember { FocusRequester() }
    // Asks for the focus once, on first composition, so the Column gets keys without a touch; a
    // failed request is dropped.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    Box(Modifier.fillMaxSize().background(Color(0xAA000000)), contentAlignment = Alignment.Center) {
        // The Column itself takes the focus and the keys, so the row texts are not focusable on
        // their own.
        Column(
            Modifier.width(520.dp).background(AppColors.surface, RoundedCornerShape(12.dp)).padding(24.dp)
                .focusRequester(focus)
                .onKeyEvent(LibraryKeyHandler(rows, onDismiss, selected, servers, endpoint, onSave, choiceIndex, hidden, message, libraries))
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text("Bibliothèques affichées", color = AppColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            rows.forEachIndexed { i, row ->
                val label = when (row) {
                    // With no endpoint the server row shows a dash instead of a name.
                    LibraryOptionAction.CYCLE -> "Serveur : ${endpoint?.name ?: "—"}"
                    LibraryOptionAction.SAVE -> "Enregistrer"
                    LibraryOptionAction.CANCEL -> "Annuler"
                    is SectionRow -> (if (row.section.key in hidden.value) "☐ " else "☑ ") + row.section.title
                }
                val current = i == selected.intValue
                Text(
                    label, color = if (current) AppColors.onAccent else AppColors.textPrimary,
                    modifier = Modifier.background(if (current) AppColors.focus else Color.Transparent, RoundedCornerShape(6.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                )
            }
            // Shown only while the sections are still null, under the action rows.
            if (libraries.value == null) Text("Chargement…", color = AppColors.textSecondary)
            if (message.value.isNotBlank()) Text(message.value, color = AppColors.accent)
        }
    }
}
