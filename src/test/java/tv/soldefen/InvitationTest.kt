package tv.soldefen

import app.settings.PlexPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Plex invitations, checked from the settings through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class InvitationTest : TvTest() {
    @Test
    fun twoPendingInvitationsAreListedAndAcceptingSelectsTheSharedServer() {
        signInWithPin()
        openSettings()
        // Row 17: the invitations; OK checks them.
        keys(*Array(17) { "DOWN" }, "CENTER")
        waitFor { "2 invitations Plex" in texts() }
        assertTrue(texts().toString(), "2 invitation(s) en attente" in texts())
        assertTrue("Paul (paul@example.com) vous demande en ami." in texts())
        assertTrue("Julie (julie@example.com) vous demande en ami." in texts())
        // OK on "Accepter": Paul's server appears in the resources, is saved, selected and its home shown.
        keys("CENTER")
        waitFor { "Accepté : serveur « Chez Paul » ajouté" in texts() && "Films - Derniers ajouts" in texts() }
        assertTrue("Chez Paul" in texts())
        // Saved and selected: the server list and its index, as the next start reads them.
        val prefs = PlexPreferences(activity)
        assertEquals("Chez Paul", prefs.getServers()[prefs.getServerIndex()].name)
    }
}
