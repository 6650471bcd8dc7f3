/*
 * Builds key-event lambdas for Compose key handlers. Each closure captures the state it is given.
 * One scrolls a ScrollState and flips a Boolean flag. The other drives a two-button confirm prompt
 * through a shared MutableIntState. Scrolling runs in coroutines launched on the given scope, so
 * the handler returns at once.
 */
package app.async.actions

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Haut/bas font défiler ; OK bascule l'état et revient en haut quand [enabled]. Renvoie true pour les touches de navigation.
internal fun KeyEventHandler(scope: CoroutineScope, enabled: Boolean, scrollState: ScrollState, listState: MutableState<Boolean>): (KeyEvent) -> Boolean {
  // handled is computed for KeyUp as well as KeyDown, so both halves of a press are consumed; left
  // and right are consumed without any action.
  return { event ->
    val handled = event.key == Key.DirectionUp || event.key == Key.DirectionDown
        || event.key == Key.DirectionLeft || event.key == Key.DirectionRight
        || event.key == Key.DirectionCenter || event.key == Key.Enter
    if (event.type == KeyEventType.KeyDown) {
      when (event.key) {
        // Each press launches its own 500-pixel animation, so repeated presses start overlapping
        // coroutines.
        Key.DirectionDown -> scope.launch { scrollState.animateScrollBy(500f) }
        Key.DirectionUp -> scope.launch { scrollState.animateScrollBy(-500f) }
        // When enabled is false, OK is still consumed but does nothing; after toggling, the view
        // is scrolled back to its top.
        Key.DirectionCenter, Key.Enter -> { if (enabled) { listState.value = !listState.value; scope.launch { scrollState.animateScrollTo(0) } } }
      }
    }
    handled
  }
}

// Gauche/droite choisissent le bouton, retour ferme, OK relâché valide le bouton 0 ou ferme ; rien tant que [busy].
internal fun ConfirmKeyEventHandler(busy: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit, focusedButton: MutableIntState): (KeyEvent) -> Boolean {
  return { event ->
    if (event.type == KeyEventType.KeyDown) {
      when (event.key) {
        Key.DirectionLeft -> focusedButton.intValue = 0
        Key.DirectionRight -> focusedButton.intValue = 1
        // Only dismissal and confirmation check busy; left and right still move focus while busy.
        Key.Back, Key.Escape -> if (!busy) onDismiss()
      }
    } else if (event.type == KeyEventType.KeyUp && (event.key == Key.DirectionCenter || event.key == Key.Enter) && !busy) {
      // Confirmation fires on KeyUp, not KeyDown; index 0 confirms and any other value dismisses.
      if (focusedButton.intValue == 0) onConfirm() else onDismiss()
    }
    // Returns true for every event, unrelated keys included, so nothing reaches other handlers
    // while this one has focus.
    true
  }
}
