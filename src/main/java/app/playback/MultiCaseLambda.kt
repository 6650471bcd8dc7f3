/*
 * A single callable whose behaviour is picked by the kind code given at construction. Kind 0 asks
 * a PlexClient target for the library sections of an endpoint, kind 13 paints a BitMatrix target
 * onto a DrawScope, and every other kind returns Unit. Target and argument are cast according to
 * the kind, so a mismatched pair fails with a ClassCastException.
 */
package app.playback

import app.plex.PlexClient
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.google.zxing.common.BitMatrix
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Multi-purpose lambda for various function implementations.
 */
@Suppress("ConstantConditionIf", "LocalVariableName", "UNCHECKED_CAST")
internal class MultiCaseLambda(kind: Int, target: Any?) : (Any?) -> Any? {
    private val kind = kind
    private val target = target

    override operator fun invoke(p1: Any?): Any? {

        return when (kind) {
            0 -> {
                (target as PlexClient).getLibrarySections(p1 as ServerEndpoint)

            }
            13 -> {
                val drawScope = p1 as DrawScope
                // A null matrix draws nothing.
                val data = target as BitMatrix?
                if (data != null) {
                    val columns = data.width
                    // Cells are square and sized from the smaller canvas side and the column
                    // count. For example, 25 columns on a 500 px canvas give 20 px cells, so cell
                    // (3, 2) starts at (60, 40).
                    val boxSize = drawScope.size.minDimension / columns

                    for (row in 0 until data.height) {
                        for (col in 0 until columns) {
                            if (data.get(col, row)) {
                                val color = Color.Black
                                // x in the high 32 bits, y in the low 32 bits
                                val topLeft = ((col * boxSize).toRawBits().toLong() shl 32) or
                                    ((row * boxSize).toRawBits().toLong() and 0xffffffffL)
                                // Each square is 0.6 px larger than the cell pitch, so
                                // neighbouring set cells overlap slightly.
                                val side = 0.6f + boxSize
                                val size = (side.toRawBits().toLong() shl 32) or
                                    (side.toRawBits().toLong() and 0xffffffffL)
                                drawScope.drawRect(color, Offset(topLeft), Size(size))
                            }
                        }
                    }
                }
                Unit

            }
            else -> Unit
        }
    }
}
