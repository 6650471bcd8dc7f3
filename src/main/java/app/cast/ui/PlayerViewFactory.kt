/*
 * Builds the Android view for an AndroidView host. It inflates a PlayerView, binds the given
 * ExoPlayer to it and wraps it in a new FrameLayout container.
 */
package app.cast.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import tv.soldefen.R

class PlayerViewFactory(
    private val player: ExoPlayer,
    // Both kinds build the same view
    private val kind: Int,
) : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        return FrameLayout(context).also { container ->
            val inflater = LayoutInflater.from(context)
            // Inflating with a null root gives a view with no layout parameters from its parent,
            // and the MATCH_PARENT parameters are supplied when it is added below.
            val playerView = inflater.inflate(R.layout.player_view_plex, null) as PlayerView
            playerView.setPlayer(player)
            // Zoom mode keeps the video's aspect ratio and fills the whole view, cropping any
            // overflow.
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            // The player fills the container in both directions.
            container.addView(
                playerView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )
        }
    }
}
