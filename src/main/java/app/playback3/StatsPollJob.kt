package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView
import kotlinx.coroutines.delay
import app.media.ClipKind

/**
 * Boucle de sondage des statistiques HUD toutes les 400 ms, tant que [showStats] ou
 * [controlsVisible] est vrai.
 *
 * @property showStats maintient le sondage tant qu'il est vrai.
 * @property mpvMode libellé du mode de lecture affiché dans les statistiques.
 * @property playlist éléments de la liste de lecture, indexés par [index].
 * @property report rappel (clé, "playing"/"paused", position, durée) pour un élément FEATURE.
 * @property controlsVisible maintient aussi le sondage tant qu'il est vrai.
 * @property viewState état portant la `MpvView`.
 * @property position sortie position en millisecondes.
 * @property duration sortie durée totale en millisecondes.
 * @property videoWidth sortie largeur vidéo.
 * @property videoHeight sortie hauteur vidéo.
 * @property cacheRate sortie débit `cache-speed` multiplié par 8, mise à jour seulement s'il est positif.
 * @property isPlaying sortie lecture/pause.
 * @property statsText sortie texte des statistiques.
 * @property index sortie index dans la liste de lecture.
 */
class StatsPollJob(
    private val showStats: MutableState<Boolean>,
    private val mpvMode: String,
    private val playlist: List<ClipPlay>,
    private val report: (String, String, Long, Long) -> Unit,
    private val controlsVisible: MutableState<Boolean>,
    private val viewState: MutableState<MpvView?>,
    private val position: MutableLongState,
    private val duration: MutableLongState,
    private val videoWidth: MutableIntState,
    private val videoHeight: MutableIntState,
    private val cacheRate: MutableLongState,
    private val isPlaying: MutableState<Boolean>,
    private val statsText: MutableState<String>,
    private val index: MutableIntState,
) {
    /** Boucle de sondage jusqu'à ce que [showStats] et [controlsVisible] soient faux. */
    suspend fun run() {
        while (true) {
            // Checked once per pass, so polling stops within about one 400 ms period after both
            // flags turn false.
            if (!showStats.value && !controlsVisible.value) return
            val view = viewState.value
            val mpv = view?.mpv
            // With no view or mpv yet, every output keeps its value and the loop only waits.
            if (mpv != null) {
                // Seconds to milliseconds, truncated: 12.3456 s gives 12345 ms. A missing value
                // writes 0.
                position.longValue = ((mpv.get(MpvProperties.timePos).getOrNull() ?: 0.0).times(1000).toLong()
                )
                duration.longValue = ((mpv.get(MpvProperties.duration).getOrNull() ?: 0.0).times(1000).toLong())
                // A missing width or height keeps the previous value instead of resetting it.
                videoWidth.intValue = (mpv.get(MpvProperties.width).getOrNull()?.toInt()
                    ?: videoWidth.intValue)
                videoHeight.intValue = (mpv.get(MpvProperties.height).getOrNull()?.toInt()
                    ?: videoHeight.intValue)
                val cacheSpeed = mpv.getString("cache-speed")?.toDoubleOrNull() ?: 0.0
                // A zero or unparsable speed leaves the last positive value in place. The factor 8
                // turns 250000 into 2000000.
                if (cacheSpeed > 0.0) {
                    cacheRate.longValue = ((cacheSpeed * 8).toLong()
                    )
                }
                // An unknown pause state counts as playing.
                isPlaying.value = mpv.get(MpvProperties.pause).getOrNull() != true
                val hw = mpv.getString("hwdec-current").orEmpty()
                    .ifBlank { "logiciel" }
                val vfpsStat = mpv.getString("estimated-vf-fps").orEmpty()
                    .take(5)
                val fdrop =
                    mpv.getString("decoder-frame-drop-count").orEmpty()
                val outDrop = mpv.getString("frame-drop-count").orEmpty()
                val voLate = mpv.getString("vo-delayed-frame-count").orEmpty()
                var outRate = mpv.getString("display-fps").orEmpty()
                    .take(5)
                outRate += " Hz"
                statsText.value = "Mode $mpvMode · décodage : $hw · cadence $vfpsStat i/s · perdues décodeur $fdrop · perdues affichage $outDrop · en retard $voLate · écran $outRate"
                // Falls back to the current index when mpv reports no position, so a missing value
                // never resets it to 0.
                val playlistPos = mpv.get(MpvProperties.playlistPos).getOrNull()?.toInt()
                    ?: index.intValue
                index.intValue = (playlistPos)
                val clip = playlist.getOrNull(index.intValue)
                // Fires on every pass for a FEATURE item, not only when something changes, so the
                // callback runs about every 400 ms.
                if (clip != null && clip.kind == ClipKind.FEATURE) {
                    val key = clip.ratingKey
                    val state = if (isPlaying.value) "playing" else "paused"
                    report(key, state, position.longValue, duration.longValue)
                }
            }
            delay(400L)
        }
    }
}
