package tv.soldefen

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** A film played on the mpv engine through MainActivity: its tracks, its remote keys, its reports and its end. */
@RunWith(RobolectricTestRunner::class)
class MpvTest : TvTest() {
    /** The engine set to mpv as the settings write it. */
    private fun useMpv() {
        signInWithPin()
        activity.getSharedPreferences("soldefen", 0).edit().putString("player", "MPV").putInt("defaults", 4).commit()
    }

    /** "Films - Continuer à voir": Midi à Marseille (French and English audio), resumed at 41 min. */
    private fun resumePartlyWatchedFilm() {
        keys("RIGHT", "CENTER")
        waitFor { "Reprendre à 41 min" in texts() }
        keys("CENTER")
        waitFor { time()?.startsWith("41:0") == true }
    }

    @Test
    fun frenchAudioFromTheLanguageSettingThenPanelAndFrButton() {
        signInWithPin()
        // In the settings, three rows down from the audio language, OK moves the player media3 -> mpv.
        openSettings()
        keys("DOWN", "DOWN", "DOWN", "CENTER")
        waitFor { "‹ mpv ›" in texts() }
        keys("BACK", "LEFT")
        waitFor { "Films - Derniers ajouts" in texts() }
        // The audio setting (fr) picks the French track of the file.
        resumePartlyWatchedFilm()
        waitFor { time()?.endsWith("Audio : fra") == true }
        // Audio, four steps right of play/pause: its panel, the second track.
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { "▶ Français (EAC3 5.1)" in texts() }
        keys("DOWN", "CENTER")
        waitFor { "Audio : English (EAC3 5.1)" in texts() }
        // OK shows the controls again; FR, three steps right of play/pause, goes back to French.
        keys("CENTER")
        waitFor { time()?.endsWith("Audio : eng") == true }
        keys("RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { time()?.endsWith("Audio : fra") == true }
    }

    @Test
    fun statsShowTheDecoderAndCache() {
        useMpv()
        resumePartlyWatchedFilm()
        // Stats, six steps right of play/pause: StatsPollJob's text in the settings' mpv mode (light).
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { texts().any { it.startsWith("Mode light · décodage : mediacodec") } && texts().any { it.startsWith("Position 41:") && "cache" in it } }
    }

    @Test
    fun seekMovesTheReportedPosition() {
        useMpv()
        resumePartlyWatchedFilm()
        // The controls hide after 6 s; RIGHT then seeks 30 s on, and Back leaves, reporting the place.
        TvRemote.settle(activity, 7000)
        keys("RIGHT")
        TvRemote.settle(activity, 1500)
        keys("BACK")
        waitFor { StandIns.mediaServer.viewOffset("102") >= 2_490_000 }
        waitFor { "Reprendre à 41 min" in texts() && time() == null }
    }

    @Test
    fun endOfTheFeatureClosesThePlayer() {
        useMpv()
        // "Films - Derniers ajouts": Neige sur le Vercors, a film of 1 min.
        keys("RIGHT", "DOWN", "CENTER")
        waitFor { "Lecture" in texts() && "Neige sur le Vercors" in texts() }
        keys("CENTER")
        waitFor { time() != null }
        // Past 90 % at its end the player closes: back on the detail, which the server counts as seen.
        TvRemote.settle(activity, 7000)
        keys("RIGHT")
        TvRemote.settle(activity, 20000)
        waitFor { "Marqué comme vu" in texts() && time() == null }
    }
}
