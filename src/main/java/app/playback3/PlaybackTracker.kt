/*
 * Polls mpv once a second while a view exists, using the playlist position to pick the current
 * entry. For feature entries with a known duration it saves key, position and duration into the
 * shared states and reports them as playing or paused. Once mpv reaches end of file or goes idle,
 * those saved values decide whether a mostly played feature marked closeOnEnd has ended; if so,
 * onFeatureEnd runs and polling stops.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import app.media.ClipKind
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Polls mpv every second. It reports the position of feature clips and signals the end of
 * a feature that is marked to close when it ends.
 */
internal class PlaybackTracker(
    private val playlist: List<ClipPlay>,
    private val onFeatureEnd: () -> Unit,
    private val report: (String, String, Long, Long) -> Unit,
    private val viewState: MutableState<MpvView?>,
    private val reportedKey: MutableState<String>,
    private val reportedDuration: MutableState<Long>,
    private val reportedPosition: MutableState<Long>,
) {
    suspend fun track() {
        // The view is read once, so a view set after this call starts is never polled.
        val view = viewState.value ?: return
        while (true) {
            // A null mpv skips this round, but the loop still waits and tries again.
            view.mpv?.let { mpv ->
                val index = mpv.get(MpvProperties.playlistPos)
                    .getOrNull()
                    ?.toInt()
                    ?: 0
                // An unreadable position falls back to index 0; an out-of-range index gives null,
                // so nothing is reported.
                val entry = playlist.getOrNull(index)
                val eof = mpv.getString("eof-reached") == "yes" ||
                    mpv.getString("idle-active") == "yes"
                // The last reported feature counts as finished once 90% of it has played
                if (
                    eof &&
                    reportedKey.value.isNotEmpty() &&
                    reportedDuration.value > 0L &&
                    reportedPosition.value >= reportedDuration.value * 9 / 10
                ) {
                    // Integer math: a 100000 ms duration needs a position of at least 90000 ms, so
                    // 89999 does not count.
                    val finished = playlist.firstOrNull { clip ->
                        clip.kind == ClipKind.FEATURE &&
                            clip.closeOnEnd &&
                            clip.ratingKey == reportedKey.value
                    }
                    if (finished != null) {
                        onFeatureEnd()
                        return
                    }
                }
                if (entry?.kind == ClipKind.FEATURE) {
                    // Seconds become milliseconds, for example 12.5 s gives 12500.
                    val position = ((mpv.get(MpvProperties.timePos).getOrNull() ?: 0.0) * 1000.0)
                        .toLong()
                    val duration = ((mpv.get(MpvProperties.duration).getOrNull() ?: 0.0) * 1000.0)
                        .toLong()
                    val paused = mpv.get(MpvProperties.pause).getOrNull() == true
                    // A zero duration skips the update, so the shared states keep their last
                    // values.
                    if (duration > 0L) {
                        reportedKey.value = entry.ratingKey
                        reportedPosition.value = position
                        reportedDuration.value = duration
                        report(
                            entry.ratingKey,
                            if (paused) "paused" else "playing",
                            position,
                            duration,
                        )
                    }
                }
            }
            // The loop only ends through the return above or when the coroutine is cancelled here.
            delay(1.0.seconds)
        }
    }
}
