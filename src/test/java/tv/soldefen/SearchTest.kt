package tv.soldefen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.tv.TvRemote

/** The search screen through MainActivity: the rail's Recherche entry, the on-screen keyboard, the results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
        // The rail: Accueil, Films, Séries, Recherche.
        keys("DOWN", "DOWN", "DOWN", "CENTER")
        waitFor { "Espace" in texts() }
    }

    /** What the search shows right of its keyboard: the status, then the titles found. */
    private fun results() = texts().dropWhile { it != "Tout" }.drop(1)

    /** Types E, T, E from the first key A, checking that two letters are not yet a query; the focus ends on E. */
    private fun typeEte() {
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER", "DOWN", "DOWN", "LEFT", "LEFT", "LEFT", "CENTER")
        assertEquals(listOf("Tapez au moins 3 lettres."), results())
        keys("UP", "UP", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { "ETE" in texts() && results().firstOrNull() != "Chargement du catalogue…" }
    }

    @Test
    fun typingEteFindsTheTitleWithAccentsOnly() {
        typeEte()
        assertEquals(listOf("1 résultat", "Été indien à Sète"), results())
        // ETEZ matches nothing.
        keys("DOWN", "DOWN", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        assertEquals(listOf("Aucun résultat."), results())
    }

    @Test
    fun okOnAFilmFoundOpensItsDetail() {
        typeEte()
        // Right of the keyboard's last column: the poster.
        keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { "Un été qui n'en finit pas, une joute nautique et deux familles qui se disputent un cabanon." in texts() }
        assertTrue("Lecture" in texts())
    }

    @Test
    fun backLeavesTheSearchForHome() {
        keys("BACK")
        waitFor { "Espace" !in texts() }
        // Home is back, with the server's name as the title.
        waitFor { "Films - Continuer à voir" in texts() && "Salon" in texts() }
    }
}
