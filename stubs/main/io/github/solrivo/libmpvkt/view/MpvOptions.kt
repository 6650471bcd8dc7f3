// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): the options MpvView starts the player with.
package io.github.solrivo.libmpvkt.view

import io.github.solrivo.libmpvkt.HwdecMode

/** [videoOpt] is the mpv profile applied at start (e.g. "fast"). */
data class MpvOptions(
    val surfaceType: SurfaceType = SurfaceType.Surface,
    val hwdecMode: HwdecMode = HwdecMode.Auto,
    val videoOpt: String? = null,
)
