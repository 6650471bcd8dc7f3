package tv.soldefen

import androidx.activity.compose.composeHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheSignInScreenWithoutToken() {
        StandIns.start()
        StandIns.reset()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets 500 ms pass so the first screen is composed before its texts are read.
        TvRemote.settle(activity, 500)
        val texts = activity.composeHost!!.texts()
        assertTrue(texts.toString(), "Connexion à Plex" in texts)
    }
}
