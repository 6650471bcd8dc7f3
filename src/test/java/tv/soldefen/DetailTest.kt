package tv.soldefen

import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.tv.TvRemote

/** OK on a home card through MainActivity: a film opens its detail, a series card its series screen. */
@RunWith(RobolectricTestRunner::class)
class DetailTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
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
