// Stand-in for the libmpv wrapper's MpvView, whose native core is not part of the project: a plain
// Android View that keeps the player's state, with only the members the app calls.
package io.github.solrivo.libmpvkt.view

import android.content.Context
import android.view.View

class MpvView(context: Context) : View(context) {
    var paused = false
        private set

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }
}
