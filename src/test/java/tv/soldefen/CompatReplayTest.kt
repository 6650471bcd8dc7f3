package tv.soldefen

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns

/** A film whose file the TV cannot decode is added to the compatibility list and replayed through the server's transcode. */
@RunWith(RobolectricTestRunner::class)
class CompatReplayTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
    }

    @Test
    fun filmThatCannotBeDecodedIsReplayedInCompatibilityMode() {
        // "Films - Derniers ajouts", 1st: Neige sur le Vercors (HEVC, played from its file, part 1080), whose file is damaged.
        StandIns.mediaServer.damage(1080)
        keys("RIGHT", "DOWN", "CENTER")
        waitFor { "Neige sur le Vercors" in texts() && "Lecture" in texts() }
        keys("CENTER")
        val prefs = activity.getSharedPreferences("soldefen", 0)
        waitFor { prefs.getStringSet("compat_titles", emptySet()) == setOf("108") }
        // The replay is a transcode of the server, which reads the file.
        waitFor { StandIns.mediaServer.transcodeSessions().size == 1 && time()?.endsWith("Audio : fra") == true }
        assertEquals(setOf("108"), prefs.getStringSet("compat_titles", emptySet()))
    }
}
