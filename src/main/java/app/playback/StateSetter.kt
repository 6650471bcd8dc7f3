/*
 * Single callback class whose integer kind selects how an incoming value is applied to one Compose
 * state. Most kinds cast the argument and store it directly. Others queue a string task on
 * ExecutorHolder, invoke a function already held in the state, keep only digits, destroy a player
 * view, convert layout coordinates to bounds, or scale a graphics layer. Any kind not matched
 * explicitly treats the argument as a FocusState.
 */
package app.playback

import android.graphics.Bitmap
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import app.cast.ui.CastEntry
import io.github.solrivo.libmpvkt.view.MpvView
import tv.soldefen.plex.model.Metadata

class StateSetter(
    private val target: androidx.compose.runtime.MutableState<Any?>,
    private val kind: kotlin.Int
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val query = p1 as String
                // Kinds 0 and 4 do not set the state here. They queue a StringStateTask, passing
                // mode 1 for kind 0 and mode 0 for kind 4.
                ExecutorHolder.execute(StringStateTask(query, target, 1))
            }
            1 -> {
                val item = p1 as Metadata?
                target.value = item
            }
            2 -> {
                val selected = p1 as Metadata
                target.value = selected
            }
            3 -> target.value = p1 as Function0<*>?
            4 -> {
                val query = p1 as String
                ExecutorHolder.execute(StringStateTask(query, target, 0))
            }
            5 -> {
                // Kind 5 leaves the state unchanged and calls the function it already holds with
                // the offset.
                val command = p1 as androidx.compose.ui.geometry.Offset?
                (target.value as Function1<androidx.compose.ui.geometry.Offset?, Any?>).invoke(command)
            }
            7, 8 -> target.value = p1 as String
            9 -> {
                val value = p1 as String
                // Example: "12-34 ab56789" becomes "123456789", and the next line keeps
                // "12345678".
                val digits = buildString { value.forEach { char -> if (char.isDigit()) append(char) } }
                // Keep at most the first 8 digits
                target.value = digits.take(8)
            }
            11 -> {
                val bitmap = p1 as Bitmap?
                target.value = bitmap
            }
            13 -> {
                val entry = p1 as CastEntry
                target.value = entry
            }
            19 -> {
                val bitmap = p1 as Bitmap?
                target.value = bitmap
            }
            20 -> {
                val bitmap = p1 as Bitmap?
                target.value = bitmap
            }
            21 -> {
                val view = p1 as MpvView
                // The state is cleared before the view is destroyed.
                target.value = null
                view.destroy()
            }
            23 -> {
                val frame = p1 as LayoutCoordinates?
                target.value = frame
            }
            24 -> {
                val frame = p1 as LayoutCoordinates?
                target.value = frame
            }
            26 -> {
                val frame = p1 as LayoutCoordinates
                // This stores the element's bounding box in root coordinates, clipped to its
                // parents.
                target.value = frame.findRootCoordinates().localBoundingBoxOf(frame, true)
            }
            28 -> {
                val graphicsLayerScope = p1 as GraphicsLayerScope
                // The 1.07 scale applies only under the neon theme and only when the state holds
                // true; this assumes the state holds a Boolean.
                if (ui.theme.FeatureFlags.isNeonTheme() && (target.value as kotlin.Boolean)) {
                    graphicsLayerScope.scaleX = 1.07f
                    graphicsLayerScope.scaleY = 1.07f
                }
            }
            else -> {
                // Every kind without its own branch ends here, including 6, 10 and 12, and a
                // non-FocusState argument throws.
                val value = p1 as FocusState
                target.value = value.isFocused
            }
        }
        return kotlin.Unit
    }
}
