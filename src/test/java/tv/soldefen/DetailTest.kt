package tv.soldefen

import androidx.activity.compose.composeHost
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** OK on a home card through MainActivity: a film opens its detail, a series card its series screen. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        StandIns.start()
        StandIns.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts().any { it.length == 4 && it.all(Char::isLetterOrDigit) } }
        StandIns.linkPin("alice@example.com", texts().first { it.length == 4 && it.all(Char::isLetterOrDigit) })
        waitFor { "Séries - Continuer à voir" in texts() }
        // The intro plays for 5.2 s over the first home, then the focus is on the rail.
        TvRemote.settle(activity, 6000)
    }

    private fun texts() = activity.composeHost!!.texts()

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            TvRemote.settle(activity, 200)
        }
        fail(texts().toString())
    }

    private fun keys(vararg keys: String) = keys.forEach { key ->
        TvRemote.press(activity, TvRemote.keyCode(key))
        TvRemote.settle(activity, 300)
    }

    @Test
    fun partlyWatchedFilmOpensItsDetailAndBackClosesOnlyIt() {
        // From the rail into the first card of "Films - Continuer à voir": Midi à Marseille, 41 min watched.
        keys("RIGHT", "CENTER")
        waitFor { "Reprendre à 41 min" in texts() }
        assertTrue(texts().toString(), "Trois amis d'enfance se retrouvent le temps d'un déjeuner qui tourne mal." in texts())
        assertTrue("Midi à Marseille" in texts())
        keys("BACK")
        waitFor { "Reprendre à 41 min" !in texts() }
        // One layer closed: the home is still shown.
        assertTrue(texts().toString(), "Films - Continuer à voir" in texts())
    }

    @Test
    fun seriesCardOpensTheSeriesScreenWithItsSeasons() {
        // Down two shelves to "Séries - Continuer à voir".
        keys("RIGHT", "DOWN", "DOWN", "CENTER")
        waitFor { "Saison 1" in texts() }
    }
}
