/*
 * A Runnable with two modes chosen by the constructor. Mode 0 repeatedly applies the ratio held in
 * a shared one-element float array to the player view's content frame, then reposts itself on that
 * view. Mode 1 runs a Callable and posts its result to a callback through a Handler. Both modes
 * share the three untyped fields; for mode 1 the caller must set them after using the no-argument
 * constructor.
 */
package app.playback3

import android.os.Handler
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.playback.CallbackTask
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import tv.soldefen.R

class AspectRatioUpdater : Runnable {
    private val mode: Int
    var view: Any? = null
    var ratioHolder: Any? = null
    var counter: Any? = null

    constructor(view: PlayerView, ratioHolder: FloatArray, counter: Ref.IntRef) {
        mode = 0
        this.view = view
        this.ratioHolder = ratioHolder
        this.counter = counter
    }

    constructor() {
        mode = 1
    }

    override fun run() {
        when (mode) {
            0 -> {
                val playerView = view as PlayerView
                // Stops the loop once the view leaves the window, because no further post is made
                // after this return.
                if (!playerView.isAttachedToWindow) return
                val ratio = (ratioHolder as FloatArray)[0]
                val counter = counter as Ref.IntRef
                // A ratio of zero or less leaves the frame as it is, but the loop still
                // reschedules.
                if (ratio > 0f) {
                    val frame = playerView.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame)
                    frame?.setAspectRatio(ratio)
                    // Layout and redraw are forced only during the first 8 passes; later passes
                    // only set the ratio.
                    if (counter.element < 8) {
                        frame?.requestLayout()
                        playerView.requestLayout()
                        playerView.invalidate()
                    }
                }
                // Reschedules itself, more often during the first 8 passes
                val count = counter.element + 1
                counter.element = count
                // Example: the first seven reposts wait 400 ms, and from a count of 8 on every
                // repost waits 1500 ms.
                playerView.postDelayed(this, if (count < 8) 400L else 1500L)
            }
            else -> {
                // Runs the task and posts its result, null on failure, through the handler
                var result: Any? = null
                try {
                    result = (view as Callable<*>).call()
                } catch (e: Exception) {}
                val task = CallbackTask((ratioHolder as (Any?) -> Any?), 5, result)
                (counter as Handler).post(task)
            }
        }
    }
}
