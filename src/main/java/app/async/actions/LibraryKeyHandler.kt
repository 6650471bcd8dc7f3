/*
 * Handles keys for a library options dialog whose rows share a selected index with the rest of the
 * screen. A key-down moves the selection, clamped to the rows, or dismisses the dialog, while the
 * selected row is only activated on the key-up of Center or Enter. Activating a row cycles a
 * choice, toggles whether a section is hidden, saves or cancels, and writes the result back into
 * the shared states.
 */
package app.async.actions

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint

/** Key routing of the library options dialog. */
class LibraryKeyHandler(
    val rows: List<LibraryOptionRow>,
    val onDismiss: () -> Unit,
    val selected: MutableIntState,
    val choices: List<*>,
    val endpoint: ServerEndpoint?,
    val onSave: (ServerEndpoint, Set<String>) -> Unit,
    val choiceIndex: MutableIntState,
    val hidden: MutableState<Set<String>>,
    val message: MutableState<String>,
    val libraries: MutableState<List<LibrarySection>?>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown) {
            val key = event.key
            if (key == Key.DirectionUp) {
                selected.intValue = (selected.intValue - 1).coerceAtLeast(0)
            } else if (key == Key.DirectionDown) {
                // With no rows, lastIndex is -1, so Down sets the selection to -1; getOrNull below
                // then returns null and activation does nothing.
                selected.intValue = (selected.intValue + 1).coerceAtMost(rows.lastIndex)
            } else if (key == Key.Back || key == Key.Escape) {
                onDismiss()
            }
        } else if (event.type == KeyEventType.KeyUp &&
            (event.key == Key.DirectionCenter || event.key == Key.Enter)
        ) {
            when (val option = rows.getOrNull(selected.intValue)) {
                LibraryOptionAction.CYCLE -> {
                    // Wraps around, so with 3 choices index 2 becomes 0; choices must be non-empty
                    // here, because the modulo divides by its size.
                    choiceIndex.intValue = (choiceIndex.intValue + 1) % choices.size
                }
                is SectionRow -> {
                    val id = option.section.key
                    if (hidden.value.contains(id)) {
                        hidden.value = hidden.value - id
                        message.value = ""
                    } else {
                        // At least one other section has to stay visible.
                        val visibleOthers = (libraries.value ?: emptyList()).count {
                            // Counts the visible sections other than this one; with sections A and
                            // B where B is already hidden, hiding A gives 0 and is refused.
                            !hidden.value.contains(it.key) && it.key != id
                        }
                        if (visibleOthers == 0) {
                            message.value = "Gardez au moins une bibliothèque affichée"
                        } else {
                            hidden.value = hidden.value + id
                            message.value = ""
                        }
                    }
                }
                LibraryOptionAction.SAVE -> {
                    // Saves only when there is an endpoint and the loaded list is non-empty, but
                    // the dialog closes in either case.
                    if (endpoint != null && libraries.value != null && libraries.value!!.isNotEmpty()) {
                        onSave(endpoint, hidden.value)
                    }
                    onDismiss()
                }
                LibraryOptionAction.CANCEL -> onDismiss()
                null -> {}
            }
        }
        // Every event, handled or not, is reported as consumed.
        return true
    }
}
