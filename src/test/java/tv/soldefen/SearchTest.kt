package tv.soldefen

import androidx.activity.compose.composeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** The search screen through MainActivity: the rail's Recherche entry, the on-screen keyboard, the results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        StandIns.start()
        StandIns.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts().any { it.length == 4 && it.all(Char::isLetterOrDigit) } }
        StandIns.linkPin("alice@example.com", texts().first { it.length == 4 && it.all(Char::isLetterOrDigit) })
        waitFor { "Films - Derniers ajouts" in texts() }
        // The intro plays for 5.2 s over the first home, then the focus is on the rail.
        TvRemote.settle(activity, 6000)
        // The rail: Accueil, Films, Séries, Recherche.
        keys("DOWN", "DOWN", "DOWN", "CENTER")
        waitFor { "Espace" in texts() }
    }

    private fun texts() = activity.composeHost!!.texts()

    /** What the search shows right of its keyboard: the status, then the titles found. */
    private fun results() = texts().dropWhile { it != "Tout" }.drop(1)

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
    fun typingEteFindsTheTitleWithAccentsOnly() {
        // The focus starts on A: E, then T, then E again.
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER", "DOWN", "DOWN", "LEFT", "LEFT", "LEFT", "CENTER")
        assertEquals(listOf("Tapez au moins 3 lettres."), results())
        keys("UP", "UP", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { "ETE" in texts() && results().firstOrNull() != "Chargement du catalogue…" }
        assertEquals(listOf("1 résultat", "Été indien à Sète"), results())
        // ETEZ matches nothing.
        keys("DOWN", "DOWN", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        assertEquals(listOf("Aucun résultat."), results())
    }

    @Test
    fun backLeavesTheSearchForHome() {
        keys("BACK")
        waitFor { "Espace" !in texts() }
        // Home is back, with the server's name as the title.
        waitFor { "Films - Continuer à voir" in texts() && "Salon" in texts() }
    }
}
