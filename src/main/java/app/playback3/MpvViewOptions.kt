package app.playback3

import io.github.solrivo.libmpvkt.view.MpvView

/** Sets an mpv option or property by name on the view's player; nothing before it is initialized. */
fun MpvView.setMpvString(name: String, value: String) {
    mpv?.setString(name, value)
}
