/*
 * Handles key events for the shelf screen in two modes. While a forget popup is open, it consumes
 * every event: select key-up confirms or dismisses, Back or Escape closes, and Left or Right
 * toggles the option between 0 and 1. Without a popup or overlay, a Back or Escape KeyDown leaves
 * settings or search for the home entry; otherwise it pops the history, restores a saved anchor or
 * returns to the rail tab. It shares the popup, option, menuOpen and selection state with
 * ForgetMenuOpener.
 */
package app.background

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import tv.soldefen.plex.model.Metadata

internal class KeyHandler(
    private val shelves: List<Shelf>,
    private val onForget: (Metadata, ShelfEvent) -> Unit,
    private val hasOverlay: Boolean,
    private val route: String,
    private val onSelect: (RailEntry) -> Unit,
    private val rail: List<RailEntry>,
    private val hasHistory: () -> Boolean,
    private val history: SnapshotStateList<String>,
    private val canReturnToRail: Boolean,
    private val currentDestination: Destination,
    private val onRestoreAnchor: (Destination) -> Unit,
    private val popup: MutableState<ForgetMenu?>,
    private val menuOpen: MutableState<Boolean>,
    private val option: MutableState<Int>,
    private val selectedSectionKey: MutableState<String?>,
    private val selectedItemKey: MutableState<String?>,
    private val railTarget: MutableState<String?>,
    private val contentTab: MutableState<ContentTab>,
    private val pendingAnchor: MutableState<String?>,
    private val savedAnchor: MutableState<Destination?>
) : (KeyEvent) -> Boolean {
        override fun invoke(event: KeyEvent):
                Boolean {
            val menu = popup.value
            // While the popup is open, every key event is consumed.
            if (menu != null) {
                val isSelect = event.key == Key.DirectionCenter || event.key == Key.Enter
                if (event.type == KeyEventType.KeyUp && isSelect) {
                    // The first select key-up after the popup opens only clears menuOpen, and a
                    // second one acts on the option.
                    if (menuOpen.value) {
                        menuOpen.value = false
                    } else {
                        // ForgetMenuOpener sets option to 1, so forgetting needs one toggle back to
                        // 0.
                        val forget = option.value == 0
                        // The popup closes on every confirm, whichever option was chosen.
                        popup.value = null
                        if (forget) {
                            val channel = menu.channel
                            val current = menu.item
                            // Finds the first shelf whose key parses to the popup's channel and
                            // that still holds the item, matched by ratingKey.
                            val shelf = shelves.firstOrNull { candidate ->
                                parseMenuAction(candidate.key) == channel &&
                                        candidate.items.any { it.ratingKey == current.ratingKey }
                            }
                            val idx = shelf?.items?.indexOfFirst { it.ratingKey == current.ratingKey } ?: -1
                            // Prefers the next item, then the previous one. Forgetting index 2 of
                            // five targets index 3, forgetting the last of three targets index 1,
                            // and a lone item gives null.
                            val rawTarget = if (shelf != null && idx >= 0)
                                shelf.items.getOrNull(idx + 1) ?:
                                shelf.items.getOrNull(idx - 1)
                            else null
                            // These are set before onForget, so the selection state already names
                            // the shelf, the forgotten item and the fallback neighbour when the
                            // callback runs.
                            selectedSectionKey.value = shelf?.key
                            selectedItemKey.value = current.ratingKey
                            railTarget.value = rawTarget?.ratingKey
                            onForget(current, channel)
                        }
                    }
                } else if (event.type == KeyEventType.KeyDown &&
                        (event.key == Key.Back || event.key == Key.Escape)) {
                    popup.value = null
                } else if (event.type == KeyEventType.KeyDown &&
                        (event.key == Key.DirectionLeft ||
                                event.key == Key.DirectionRight)) {
                    // From 1, one press gives 0 and a second press gives 1 again.
                    option.value = 1 - option.value
                }
                return true
            } else if (hasOverlay ||
                    event.type != KeyEventType.KeyDown) {
                // With an overlay shown, keys and non-KeyDown events are left for other handlers.
                return false
            } else {
                val tab = contentTab
                val isBack: Boolean = event.key == Key.Back ||
                        event.key == Key.Escape
                if (isBack) {
                    val rawTarget = route
                    // Back from settings or search selects the rail entry with id home, or a
                    // built-in fallback entry when the rail has none, and moves to the rail tab.
                    if (rawTarget == "settings" || rawTarget == "search") {
                        onSelect(rail.firstOrNull { it.id == "home" } ?:
                                RailEntry("home", "Accueil", "A", "home"))
                        tab.value = ContentTab.Rail
                        return true
                    }
                }
                // Past that point, only Back or Escape while the content tab is active is handled,
                // and any other key is returned as unconsumed.
                if (!(event.key == Key.Back || event.key == Key.Escape) ||
                        tab.value != ContentTab.Content) {
                    return false
                }
                if (hasHistory()) {
                    // Pops the most recent history entry into pendingAnchor, shrinking the history
                    // by one.
                    pendingAnchor.value = history.removeLastOrNull()
                } else {
                    val anchor = savedAnchor
                    val previous = anchor.value
                    // A saved anchor is restored only once, because it is cleared before the
                    // callback. It is skipped when returning to the rail is disallowed or when it
                    // equals the current destination, and in those cases focus goes to the rail
                    // tab.
                    if (canReturnToRail && previous != null && previous != currentDestination) {
                        anchor.value = null
                        onRestoreAnchor(previous)
                    } else {
                        tab.value = ContentTab.Rail
                    }
                }
                return true
            }
        }
    }
