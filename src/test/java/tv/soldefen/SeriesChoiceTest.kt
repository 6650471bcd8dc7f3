package tv.soldefen

import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** The audio chosen in the player during an episode is saved for its series and the next episode starts with it. */
@RunWith(RobolectricTestRunner::class)
class SeriesChoiceTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
    }

    @Test
    fun nextEpisodeOfTheSeriesStartsWithTheSavedChoice() {
        // "Séries - Continuer à voir": Les Gardiens du Canal; its play button resumes S1 E2 (French, played from the file).
        keys("RIGHT", "DOWN", "DOWN", "CENTER")
        waitFor { "Reprendre S1 E2" in texts() }
        keys("CENTER")
        waitFor { time()?.endsWith("Audio : fra") == true }
        // Once the controls hid, OK shows them (focus on play/pause); "Audio" is the one before the last button.
        TvRemote.settle(activity, 7000)
        keys("CENTER", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "LEFT", "CENTER")
        waitFor { "› Français (AAC Stéréo)" in texts() && "  English (AAC Stéréo)" in texts() }
        keys("DOWN", "CENTER")
        waitFor { time()?.endsWith("Audio : eng") == true }
        // Saved for the show (200), as its detail screens read it: "en|<subtitle>|<forced>".
        val prefs = activity.getSharedPreferences("soldefen", 0)
        waitFor { prefs.getString("series_200", null)?.startsWith("en|") == true }
        // Back once the controls hid leaves the player; then Saison 2, its first episode and its detail's play button.
        TvRemote.settle(activity, 7000)
        keys("BACK")
        waitFor { "Reprendre S1 E2" in texts() && time() == null }
        TvRemote.settle(activity, 1000)
        keys("DOWN", "RIGHT", "CENTER")
        waitFor { texts().any { "Le Retour des hautes eaux" in it } }
        keys("CENTER")
        waitFor { "Lecture" in texts() && "Le Retour des hautes eaux" in texts() }
        keys("CENTER")
        // The English stream of S2 E1 plays (the server transcodes it: the file's own choice is French).
        waitFor { time()?.endsWith("Audio : eng") == true }
        assertTrue(StandIns.mediaServer.transcodeSessions().isNotEmpty())
    }
}
