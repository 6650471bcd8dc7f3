// Stand-in for androidx.media3's PlayerView (Google's Maven is not reachable here): a plain view that
// holds the player it shows.
package androidx.media3.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.media3.common.Player

class PlayerView(context: Context) : FrameLayout(context) {
    var player: Player? = null
    var useController: Boolean = true
}
