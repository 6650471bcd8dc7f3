package app.ui.support

/** Sizes shared by the screens. */
object MathUtils {
    /** A poster's size in pixels, as the server transcodes it (2:3). */
    const val PosterWPx = 240
    const val PosterHPx = 360
}
