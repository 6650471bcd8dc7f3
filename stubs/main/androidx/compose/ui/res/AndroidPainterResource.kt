// Stand-in for Android Compose's painterResource(Int), which Compose Desktop lacks (it loads by path):
// the project has no drawable files, so a drawable id is drawn as a plain grey tile.
@file:JvmName("AndroidPainterResource")
package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun painterResource(id: Int): Painter = ColorPainter(Color(0xFF3A4450))
