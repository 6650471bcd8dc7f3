package app.async.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

// Échelle par défaut : de 0 à 60 %, par pas de 10 %.
val defaultSteps = listOf(0, 10, 20, 30, 40, 50, 60)
// Échelle étendue : de 20 à 100 %.
val extendedSteps = listOf(20, 30, 40, 50, 60, 70, 75, 80, 90, 100)

/** Boîte de dialogue de choix du volume. [onPick] reçoit le niveau choisi, [onDismiss] ferme.
 *  [current] est le niveau actuel, coché dans la liste [items] ; la sélection part de lui. */
@Composable
fun showVolumePicker(
  current: Int,
  onPick: (Int) -> Unit,
  onDismiss: () -> Unit,
  items: List<Int> = defaultSteps,
  title: String = "Volume du générique",
  subtitle: String = "Musique des fiches de saisons et d'épisodes",
  showMuteLabel: Boolean = true
) { val listState = remember { mutableIntStateOf(items.indexOf(current).coerceAtLeast(0)) }
  val focusRequester = remember { FocusRequester() }
  // Focus is requested once, on first composition, so arrow keys reach the list.
  LaunchedEffect(Unit) { focusRequester.requestFocus() }
  // Turning off the platform width keeps the list's fixed 300 dp.
  Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
    VolumeListContent(listState, subtitle, onPick, showMuteLabel, items, current, focusRequester, title)
  }
}
