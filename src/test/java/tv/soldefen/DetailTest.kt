package tv.soldefen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/**
 * OK on a home card through MainActivity: a film opens its detail, a series card its series screen;
 * the watched state (an episode's by a long OK), the seasons and episodes (a show's page stays usable when the
 * server refuses its seasons), and the cast's person sheet.
 */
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

    @Test
    fun markingAFilmWatchedChangesTheServersState() {
        keys("RIGHT", "CENTER")
        waitFor { "Marquer comme vu" in texts() }
        assertEquals(0, StandIns.viewCount("102"))
        // From "Reprendre à 41 min" past the restart button and "Bandes-annonces".
        keys("RIGHT", "RIGHT", "RIGHT", "CENTER")
        waitFor { StandIns.viewCount("102") > 0 }
        waitFor { "Marqué comme vu" in texts() }
    }

    @Test
    fun seriesOpensASeasonThenAnEpisodeAndBackStepsOut() {
        keys("RIGHT", "DOWN", "DOWN", "CENTER")
        waitFor { "Saison 1" in texts() }
        // Down from the play button to the seasons row; OK opens the season's episodes.
        keys("DOWN", "CENTER")
        waitFor { texts().any { "La Première Écluse" in it } }
        // The episode in progress has the focus: OK opens its detail.
        keys("CENTER")
        waitFor { "Reprendre à 20 min" in texts() }
        keys("BACK")
        waitFor { "Reprendre à 20 min" !in texts() && texts().any { "La Première Écluse" in it } }
        keys("BACK")
        waitFor { "Saison 1" in texts() && texts().none { "La Première Écluse" in it } }
        keys("BACK")
        waitFor { "Saison 1" !in texts() }
    }

    @Test
    fun aSeriesWhoseSeasonsTheServerRefusesStillShowsAndBackClosesIt() {
        StandIns.failOnce("/library/metadata/200/children")
        keys("RIGHT", "DOWN", "DOWN", "CENTER")
        // The show's own metadata shows, with no season.
        waitFor { texts().any { it.startsWith("IMDb 7.9") } }
        keys("BACK")
        waitFor { "Marquer la série comme vue" !in texts() }
    }

    @Test
    fun aLongOkOnAnEpisodeTogglesItsWatchedStateOnTheServer() {
        keys("RIGHT", "DOWN", "DOWN", "CENTER")
        waitFor { "Saison 1" in texts() }
        keys("DOWN", "CENTER")
        // Eaux dormantes, in progress, has the focus; La Première Écluse is already watched.
        waitFor { texts().any { "Eaux dormantes" in it } && texts().count { it == "Vu" } == 1 }
        assertEquals(0, StandIns.viewCount("212"))
        TvRemote.hold(activity, 1000)
        waitFor { StandIns.viewCount("212") > 0 && texts().count { it == "Vu" } == 2 }
        // Back on the show page, the season's badge follows the server: "Reste 1" becomes ✓.
        keys("BACK")
        waitFor { "Saisons" in texts() && "✓" in texts() && "Reste 1" !in texts() }
    }

    @Test
    fun personSheetShowsTheWikipediaBiographyWhenThePlexPageHasNone() {
        // Midi à Marseille; Julien Marchetti's Discover page has no biography.
        keys("RIGHT", "CENTER")
        waitFor { "Julien Marchetti" in texts() }
        keys("UP", "LEFT", "CENTER")
        waitFor { texts().any { it.startsWith("Julien Marchetti, né le 8 novembre 1979 à Marseille") } }
    }
}
