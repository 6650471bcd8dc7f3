/*
 * Hides a visible rail once the posters for a newly shown section have settled. It acts only when
 * the rail is shown, the section differs from shownSection and there is content to show. It then
 * polls the poster cache's pending counter until it reads zero three checks in a row, and clears
 * railShown after that.
 */
package app.background

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RailVisibilityWatcher(
    private val currentSection: String,
    private val useSections: Boolean,
    private val sections: List<Shelf>,
    private val rail: List<RailEntry>,
    private val posterCache: PosterCache,
    private val railShown: MutableState<Boolean>,
    private val shownSection: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            if (!railShown.value ||
                    currentSection == shownSection.value) {
                return
            }

            if (if (useSections) {
                        sections.any { it.items.isNotEmpty() }
                    } else {
                        rail.isNotEmpty()
                    }) {
                delay(300)
                // For example, readings of 0, 0, 1, 0, 0, 0 end the loop after the sixth poll,
                // about 900 ms after the initial 300 ms wait.
                var stable = 0
                // Waits until the counter reads zero three checks in a row
                while (true) {
                    delay(150)
                    if (posterCache.pendingCount.get() == 0) stable += 1 else stable = 0
                    if (stable >= 3) break
                }
                delay(150)
                railShown.value = false
            }
        }
    }
