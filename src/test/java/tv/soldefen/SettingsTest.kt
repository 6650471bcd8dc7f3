package tv.soldefen

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.playback.ExecutorHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote
import ui.theme.FeatureFlags

/** The settings screen through MainActivity: playback settings, server, theme and preroll pause. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : TvTest() {
    private fun prefs() = activity.getSharedPreferences("soldefen", Context.MODE_PRIVATE)

    /** A new activity on the same preferences, as after the app is closed and started again. */
    private fun restart() {
        activity.finish()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForHome()
    }

    /** [n] times DOWN, down the rows of the settings. */
    private fun down(n: Int) = keys(*Array(n) { "DOWN" })

    @Test
    fun audioLanguageAndPlayerSurviveARestart() {
        signInWithPin()
        openSettings()
        // OK moves each setting to its next choice: audio fr -> en, player media3 -> mpv.
        keys("CENTER")
        down(3)
        keys("CENTER")
        waitFor { "‹ en ›" in texts() && "‹ mpv ›" in texts() }
        assertEquals("en", prefs().getString("audio", null))
        assertEquals("MPV", prefs().getString("player", null))
        restart()
        openSettings()
        assertTrue(texts().toString(), "‹ en ›" in texts() && "‹ mpv ›" in texts())
    }

    @Test
    fun interfaceLanguageRecreatesTheActivityInThatLocale() {
        // An activity held by its controller, which recreate() goes through.
        activity.finish()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        waitFor { pinCode() != null }
        signInWithPin()
        openSettings()
        keys("DOWN", "DOWN", "CENTER")
        TvRemote.settle(activity, 1000)
        assertEquals("en", prefs().getString("ui", null))
        assertNotSame(activity, controller.get())
        activity = controller.get()
        assertFalse(activity.isFinishing)
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        waitForHome()
    }

    @Test
    fun choosingTheSecondServerShowsItsSections() {
        // Séries is hidden on Salon only: the shared server's home shows its shelves again.
        prefs().edit().putStringSet("hidden_" + StandIns.mediaServer.machineIdentifier, setOf("2")).commit()
        signInWithPin()
        assertFalse(texts().toString(), "Séries - Continuer à voir" in texts())
        openSettings()
        down(4)
        keys("CENTER")
        waitFor { "Chez Marie" in texts() && "Séries - Continuer à voir" in texts() && "LECTURE" !in texts() }
        assertEquals(1, prefs().getInt("server", -1))
    }

    @Test
    fun neonThemePersists() {
        signInWithPin()
        openSettings()
        down(12)
        keys("CENTER")
        waitFor { "Néon" in texts() }
        assertEquals("neon", prefs().getString("theme", null))
        FeatureFlags.neonThemeEnabled.value = false
        restart()
        assertTrue(FeatureFlags.isNeonTheme())
        openSettings()
        down(12)
        assertTrue(texts().toString(), "Néon" in texts())
    }

    @Test
    fun prerollPauseIsSavedForSevenDaysThenResumed() {
        signInWithPin()
        openSettings()
        down(15)
        keys("CENTER")
        waitFor { texts().any { it.startsWith("Prerolls désactivés, remis en place le ") } }
        // The play queue reads the pause from ExecutorHolder, kept equal to the preference.
        val until = prefs().getLong("preroll_pause_until", 0L)
        val week = 7 * 24 * 3600 * 1000L
        assertTrue(until - System.currentTimeMillis() in week - 60_000..week)
        assertEquals(until, ExecutorHolder.prerollPauseUntil)
        // After a restart the saved pause holds; its "Annuler" resumes the prerolls.
        ExecutorHolder.prerollPauseUntil = 0L
        restart()
        assertEquals(until, ExecutorHolder.prerollPauseUntil)
        openSettings()
        down(15)
        keys("CENTER")
        waitFor { "Désactiver 7 jours" in texts() }
        assertEquals(0L, prefs().getLong("preroll_pause_until", -1L))
        assertEquals(0L, ExecutorHolder.prerollPauseUntil)
    }

    @Test
    fun prerollPauseRemovesPrerollsFromTheNextQueue() {
        // The server puts its 1 min preroll before the film in each play queue; Midi à Marseille resumes at 41 min.
        StandIns.mediaServer.prerollsOn = true
        signInWithPin()
        val play = { keys("RIGHT", "CENTER"); waitFor { "Reprendre à 41 min" in texts() }; keys("CENTER") }
        play()
        waitFor { texts().any { it.startsWith("0:0") && " / 1:00 · Audio : " in it } }
        restart()
        openSettings()
        down(15)
        keys("CENTER")
        waitFor { texts().any { it.startsWith("Prerolls désactivés") } }
        restart()
        play()
        waitFor { texts().any { it.startsWith("41:0") && " · Audio : " in it } }
    }
}
