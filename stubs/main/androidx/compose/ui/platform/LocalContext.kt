// Stand-in for Android Compose's LocalContext, which Compose Desktop lacks: the hosting Activity,
// provided by the setContent stand-in.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("no Context") }
