package tv.soldefen

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote
import java.io.File

/** The browse screens through MainActivity against the stand-ins: home, a section, forgetting, hiding, posters. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : TvTest() {
    @Before
    fun signIn() {
        signInWithPin()
    }

    /** The titles listed after a shelf's title, up to the next shelf. */
    private fun shelf(title: String): List<String> {
        // Stops at the next home shelf title, which contains " - ", or at a section shelf name,
        // and drops one-character texts. For example, "Films - Continuer à voir", "Midi à
        // Marseille", "Les Ombres de Lyon", "Films - Derniers ajouts" yields the two films. An
        // absent title fails with the whole text list as the message.
        val all = texts()
        val from = all.indexOf(title)
        assertTrue(all.toString(), from >= 0)
        return all.drop(from + 1).takeWhile { !it.contains(" - ") && it !in SECTION_SHELVES }.filter { it.length > 1 }
    }

    @Test
    fun homeShowsTheShelvesOfTheLibrary() {
        assertEquals(listOf("Midi à Marseille", "Les Ombres de Lyon"), shelf("Films - Continuer à voir"))
        assertEquals("Neige sur le Vercors", shelf("Films - Derniers ajouts").first())
        assertEquals(listOf("Les Gardiens du Canal"), shelf("Séries - Continuer à voir").take(1))
        assertTrue(texts().containsAll(listOf("Accueil", "Films", "Séries", "Recherche")))
    }

    @Test
    fun aSectionShowsItsShelvesThenItsGridOfEveryItem() {
        keys("DOWN", "CENTER")
        waitFor { "Continuer à regarder" in texts() }
        assertEquals(listOf("Midi à Marseille", "Les Ombres de Lyon"), shelf("Continuer à regarder"))
        assertTrue(texts().toString(), "Nouveautés" in texts())
        keys("UP", "RIGHT", "CENTER")
        waitFor { "L'Horloger de Besançon" in texts() && "Continuer à regarder" !in texts() }
        val films = listOf(
            "Le Phare des Brumes", "Midi à Marseille", "Les Abeilles de Juillet", "Été indien à Sète",
            "Le Dernier Train pour Brest", "Les Ombres de Lyon", "L'Horloger de Besançon", "Neige sur le Vercors",
        )
        assertTrue(texts().toString(), texts().containsAll(films))
    }

    @Test
    fun forgettingACardUnwatchesItOnTheServerAndRemovesIt() {
        keys("DOWN", "CENTER")
        waitFor { "Continuer à regarder" in texts() }
        // The screen settles before the 3200 ms hold on the focused card, which brings up the
        // "Oublier" popup.
        TvRemote.settle(activity, 1000)
        TvRemote.hold(activity, 3200)
        waitFor { "Oublier" in texts() }
        // "Annuler" is chosen first; Left goes to "Oublier".
        keys("LEFT", "CENTER")
        waitFor { "Midi à Marseille" !in shelf("Continuer à regarder") }
        assertEquals(0L, StandIns.viewOffset("102"))
        assertEquals(listOf("Les Ombres de Lyon"), shelf("Continuer à regarder"))
    }

    @Test
    fun backClosesThePopupThenLeavesTheApp() {
        keys("DOWN", "CENTER")
        waitFor { "Continuer à regarder" in texts() }
        TvRemote.settle(activity, 1000)
        TvRemote.hold(activity, 3200)
        waitFor { "Oublier" in texts() }
        keys("BACK")
        waitFor { "Oublier" !in texts() }
        // 2460000 ms is 41 min, the untouched offset behind "Reprendre à 41 min": dismissing the
        // popup with Back changes nothing on the server.
        assertEquals(2460000L, StandIns.viewOffset("102"))
        assertFalse(activity.isFinishing)
        // With the popup gone, three more Backs walk out of the section and finish the activity.
        keys("BACK", "BACK", "BACK")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aHiddenLibraryLeavesTheRail() {
        openSettings()
        // "Bibliothèques masquées", the last row of the playback options.
        keys(*Array(11) { "DOWN" }, "CENTER")
        waitFor { "☑ Films" in texts() }
        keys("DOWN", "CENTER")
        waitFor { "☐ Films" in texts() }
        keys("DOWN", "DOWN", "CENTER")
        waitFor { "Enregistrer" !in texts() }
        val prefs = activity.getSharedPreferences("soldefen", Context.MODE_PRIVATE)
        assertEquals(setOf("1"), prefs.getStringSet("hidden_" + StandIns.mediaServer.machineIdentifier, null))
        // Home drops the hidden section's shelves.
        keys("BACK")
        waitFor { "Séries - Continuer à voir" in texts() && "Films - Continuer à voir" !in texts() }
    }

    @Test
    fun postersComeFromTheDiskCacheAfterARestart() {
        val posters = File(activity.cacheDir, "posters")
        // listFiles returns null while the posters folder does not exist, so the count starts at 0
        // until at least eight posters are on disk.
        waitFor { (posters.listFiles { f -> f.name.endsWith(".jpg") }?.size ?: 0) >= 8 }
        val before = posters.listFiles { f -> f.name.endsWith(".jpg") }!!.associate { it.name to it.lastModified() }
        activity.finish()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { "Films - Derniers ajouts" in texts() }
        TvRemote.settle(activity, 2000)
        val after = posters.listFiles { f -> f.name.endsWith(".jpg") }!!.associate { it.name to it.lastModified() }
        // Only files that existed before the restart are compared, so new posters are allowed, but
        // an unchanged lastModified shows that each cached poster was reused rather than
        // downloaded again.
        assertEquals(before, after.filterKeys { it in before })
    }

    private companion object {
        /**
         * Section shelf titles have no " - ", so shelf needs this list to know where a section's
         * shelf ends.
         */
        val SECTION_SHELVES = setOf("Continuer à regarder", "Nouveautés", "Les plus regardés", "Regarder à nouveau", "Accueil")
    }
}
