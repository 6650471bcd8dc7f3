package tv.soldefen

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.tv.TvRemote

/** Sign-in through MainActivity against the plex.tv and media server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignInTest : TvTest() {
    private fun prefs() = activity.getSharedPreferences("soldefen", Context.MODE_PRIVATE)

    private fun assertHome() {
        assertTrue(texts().toString(), "Salon" in texts())
        assertTrue(prefs().getString("servers", "")!!.contains("\"name\":\"Salon\""))
        assertEquals(0, prefs().getInt("server", -1))
    }

    @Test
    fun pinSignInReachesHomeWithAccountAndServer() {
        // A poll before the PIN is linked finds no token and the sign-in screen stays.
        TvRemote.settle(activity, 2500)
        assertTrue(texts().toString(), "Connexion à Plex" in texts())
        signInWithPin()
        assertHome()
        assertEquals("tok-alice", prefs().getString("token", null))
        assertEquals("Alice", prefs().getString("account_name", null))
        assertTrue(texts().toString(), "Alice" in texts())
    }

    @Test
    fun passwordSignInAsksForTheTwoFactorCodeThenSignsIn() {
        keys("TEXT:bob@example.com", "DOWN", "TEXT:secret", "DOWN", "CENTER")
        waitFor { "Code à 6 chiffres" in texts() }
        keys("UP", "TEXT:123456", "DOWN", "CENTER")
        waitForHome()
        assertHome()
        assertEquals("tok-bob", prefs().getString("token", null))
    }

    @Test
    fun wrongPasswordShowsTheRefusal() {
        keys("TEXT:alice@example.com", "DOWN", "TEXT:faux", "DOWN", "CENTER")
        waitFor { texts().any { it.startsWith("Connexion refusée (401, 401)") } }
        assertEquals(null, prefs().getString("token", null))
    }

    @Test
    fun signOutForgetsTheAccountAndShowsTheSignInScreen() {
        signInWithPin()
        openSettings()
        // "Se déconnecter" is the last row, under the playback, comfort and update rows.
        keys(*Array(18) { "DOWN" })
        waitFor { "Se déconnecter" in texts() }
        keys("CENTER")
        waitFor { "Connexion à Plex" in texts() }
        for (key in listOf("token", "servers", "server", "account_name")) assertTrue(key, !prefs().contains(key))
    }

    @Test
    fun choosingTheSharedServerMakesItActive() {
        signInWithPin()
        openSettings()
        assertTrue(texts().toString(), "‹ Salon ›" in texts())
        // OK on the server row moves to the next saved server.
        keys("DOWN", "DOWN", "DOWN", "DOWN", "CENTER")
        // The new server's home is shown, with its name as the title.
        waitFor { "Chez Marie" in texts() && "LECTURE" !in texts() }
        assertEquals(1, prefs().getInt("server", -1))
    }
}
