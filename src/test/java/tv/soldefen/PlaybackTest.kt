package tv.soldefen

import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** A film played from its detail through MainActivity: the player, its remote keys, its reports and its end. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
    }

    /** From the rail into "Films - Continuer à voir": Midi à Marseille, 41 min watched. */
    private fun openPartlyWatchedFilm() {
        keys("RIGHT", "CENTER")
        waitFor { "Reprendre à 41 min" in texts() }
    }

    @Test
    fun resumeStartsAtTheStoredOffset() {
        openPartlyWatchedFilm()
        keys("CENTER")
        waitFor { time()?.startsWith("41:0") == true }
        // Its codecs decode on the TV: the part file plays, no transcode.
        assertTrue(StandIns.mediaServer.transcodeSessions().isEmpty())
    }

    @Test
    fun afterAPauseTheTimeLineGoesOn() {
        openPartlyWatchedFilm()
        keys("CENTER")
        waitFor { time()?.startsWith("41:0") == true }
        // OK on the focused play/pause pauses, then plays again.
        TvRemote.settle(activity, 1000)
        keys("CENTER")
        TvRemote.settle(activity, 1000)
        keys("CENTER")
        val resumed = time()
        waitFor { time().let { it != null && it != resumed } }
    }

    @Test
    fun trailerOfTheSettingsPlaysBeforeTheFeature() {
        // One trailer asked in the settings; "Films - Derniers ajouts", 2nd: Le Phare des Brumes, which has one.
        activity.getSharedPreferences("soldefen", 0).edit().putInt("trailers", 1).commit()
        keys("RIGHT", "DOWN", "RIGHT", "CENTER")
        waitFor { "Le Phare des Brumes" in texts() && "Lecture" in texts() }
        keys("CENTER")
        waitFor { time()?.contains("/ 1:35") == true }
        // "Suivant", five steps right of play/pause, moves on to the feature.
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { time()?.contains("/ 1:43:00") == true }
    }

    @Test
    fun notFoundStreamIsRetried() {
        // The part file answers 404 once: the player tells it tries again 3 s later, then plays.
        StandIns.mediaServer.failOnce("/library/parts/1020/")
        openPartlyWatchedFilm()
        keys("CENTER")
        waitFor { texts().any { it.startsWith("nouvelle tentative 1/5") } }
        waitFor { time()?.startsWith("41:0") == true }
    }

    @Test
    fun timelineReportChangesTheServersOffset() {
        openPartlyWatchedFilm()
        keys("CENTER")
        waitFor { time()?.startsWith("41:0") == true }
        // The controls hide after 6 s; RIGHT then seeks 30 s on, and Back leaves, reporting the place.
        TvRemote.settle(activity, 7000)
        keys("RIGHT", "BACK")
        waitFor { StandIns.mediaServer.viewOffset("102") >= 2_490_000 }
        waitFor { "Reprendre à 41 min" in texts() && time() == null }
    }

    @Test
    fun frenchButtonSelectsTheFrenchTrack() {
        openPartlyWatchedFilm()
        // Audio → English, then Reprendre: the transcode of the English stream plays.
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER", "DOWN", "CENTER", "CENTER")
        waitFor { time()?.endsWith("Audio : eng") == true }
        // The controls show with the focus on play/pause: four steps right, the FR button restarts the stream on the French track.
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { time()?.endsWith("Audio : fra") == true }
    }

    @Test
    fun endOfTheFeatureReturnsToTheDetail() {
        // "Films - Derniers ajouts": Neige sur le Vercors, a film of 1 min.
        keys("RIGHT", "DOWN", "CENTER")
        waitFor { "Lecture" in texts() && "Neige sur le Vercors" in texts() }
        keys("CENTER")
        waitFor { time() != null }
        // The controls hide after 6 s; two seeks of 30 s then reach the end.
        TvRemote.settle(activity, 7000)
        keys("RIGHT", "RIGHT")
        // Back on the detail, which the server now counts as seen.
        waitFor { "Marqué comme vu" in texts() && time() == null }
    }

    @Test
    fun undecodableCodecPlaysThroughTheTranscode() {
        // "Films - Derniers ajouts", 7th: Le Dernier Train pour Brest, WMV3 video.
        keys("RIGHT", "DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { "Le Dernier Train pour Brest" in texts() && "Lecture" in texts() }
        keys("CENTER")
        waitFor { time() != null }
        assertTrue(StandIns.mediaServer.transcodeSessions().size == 1)
        // Back hides the controls, then leaves and stops the transcode.
        keys("BACK", "BACK")
        waitFor { StandIns.mediaServer.transcodeSessions().isEmpty() }
    }
}
