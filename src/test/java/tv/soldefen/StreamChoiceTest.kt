package tv.soldefen

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** Audio and subtitles changed in the player's menus while a film plays through the server's transcode. */
@RunWith(RobolectricTestRunner::class)
class StreamChoiceTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
    }

    /** "Films - Derniers ajouts", 7th: Le Dernier Train pour Brest (WMV3, transcoded; part 1050), played from 0, then 1 min on. */
    private fun playTranscodedFilmAtOneMinute() {
        keys("RIGHT", "DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { "Le Dernier Train pour Brest" in texts() && "Lecture" in texts() }
        keys("CENTER")
        waitFor { time()?.endsWith("Audio : fra") == true }
        // The controls hide after 6 s; two seeks of 30 s, then OK shows them again (focus on play/pause).
        TvRemote.settle(activity, 7000)
        keys("RIGHT", "RIGHT", "CENTER")
    }

    /** The menu at the end of the control row ("Sous-titres"), or the one before it ("Audio"). */
    private fun openMenu(audio: Boolean) {
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT")
        if (audio) keys("LEFT")
        keys("CENTER")
    }

    @Test
    fun audioChosenInThePlayerRestartsTheTranscodeAtTheSamePlace() {
        playTranscodedFilmAtOneMinute()
        openMenu(audio = true)
        waitFor { "› Français (WMA Stéréo)" in texts() && "  English (WMA Stéréo)" in texts() }
        keys("DOWN", "CENTER")
        // The part records the English stream, the old transcode stops, and English plays from about 1:00.
        waitFor { time()?.let { it.startsWith("1:") && it.endsWith("Audio : eng") } == true }
        assertEquals(1052, StandIns.mediaServer.selectedAudio(1050))
        assertEquals(1, StandIns.mediaServer.transcodeSessions().size)
    }

    @Test
    fun subtitleChosenInThePlayerIsRecordedAndShownThenTurnedOff() {
        playTranscodedFilmAtOneMinute()
        openMenu(audio = false)
        waitFor { "› Sans" in texts() && "  Français (SRT)" in texts() }
        keys("DOWN", "CENTER")
        waitFor { "Sous-titres : Français (SRT)" in texts() }
        assertEquals(1053, StandIns.mediaServer.selectedSubtitle(1050))
        // "Sans" turns them off again.
        openMenu(audio = false)
        keys("UP", "CENTER")
        waitFor { StandIns.mediaServer.selectedSubtitle(1050) == 0 }
        // Once the controls hid, OK shows them: no subtitle line.
        TvRemote.settle(activity, 7000)
        keys("CENTER")
        waitFor { time() != null && "Sous-titres : Français (SRT)" !in texts() }
    }
}
