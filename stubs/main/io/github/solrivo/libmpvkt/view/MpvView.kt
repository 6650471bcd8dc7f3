// Stand-in for the libmpv wrapper's view, whose native core is not part of the project: a plain
// Android View holding the stand-in Mpv (which fetches, times and reports, but draws no picture),
// with only the members the app calls.
package io.github.solrivo.libmpvkt.view

import android.content.Context
import android.view.View
import io.github.solrivo.libmpvkt.LoadFileMode
import io.github.solrivo.libmpvkt.Mpv
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.SeekMode
import io.github.solrivo.libmpvkt.SeekPrecision
import io.github.solrivo.libmpvkt.getOrThrow

class MpvView(context: Context) : View(context) {
    /** Null before [initialize] and after [destroy]. */
    var mpv: Mpv? = null
        private set

    fun initialize(options: MpvOptions) {
        val created = Mpv.create(context)
        created.setOption("hwdec", options.hwdecMode.value)
        options.videoOpt?.let { created.setOption("profile", it) }
        created.initialize().getOrThrow()
        mpv = created
    }

    fun playFile(url: String, mode: LoadFileMode) {
        mpv?.command("loadfile", url, mode.mpvName)
    }

    fun seek(position: Double, mode: SeekMode, precision: SeekPrecision) {
        mpv?.command("seek", position.toString(), listOf(mode.mpvName, precision.mpvName).filter { it.isNotEmpty() }.joinToString("+"))
    }

    fun setPaused(paused: Boolean) {
        mpv?.set(MpvProperties.pause, paused)
    }

    fun destroy() {
        val core = mpv ?: return
        mpv = null
        core.close()
    }
}
