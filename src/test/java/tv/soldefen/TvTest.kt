package tv.soldefen

import androidx.activity.compose.composeHost
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote

/** What the tests share: MainActivity started on fresh stand-ins, its texts, time passing and remote keys. */
abstract class TvTest {
    lateinit var activity: MainActivity

    @Before
    fun startOnTheSignInScreen() {
        StandIns.start()
        StandIns.reset()
        TvRemote.installDecoders()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { pinCode() != null }
    }

    fun texts() = activity.composeHost!!.texts()

    fun pinCode() = texts().firstOrNull { it.length == 4 && it.all(Char::isLetterOrDigit) }

    /** Lets time pass until [condition] holds: the stand-ins answer in real time. */
    fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            TvRemote.settle(activity, 200)
        }
        fail(texts().toString())
    }

    fun keys(vararg keys: String) = keys.forEach { key ->
        if (key.startsWith("TEXT:")) TvRemote.type(activity, key.removePrefix("TEXT:")) else TvRemote.press(activity, TvRemote.keyCode(key))
        TvRemote.settle(activity, 300)
    }

    /** Links the PIN shown to alice's account, then waits for the home and its intro. */
    fun signInWithPin() {
        StandIns.linkPin("alice@example.com", pinCode())
        waitForHome()
    }

    /** The player's time line once its clip is loaded, e.g. "41:00 / 1:32:00 · Audio : fra"; null while the controls are hidden. */
    fun time() = texts().firstOrNull { " / " in it && " · Audio : " in it }

    /** Home is shown once its shelves have loaded. */
    fun waitForHome() {
        waitFor { "Films - Derniers ajouts" in texts() }
        // The intro plays for 5.2 s over the first home, then the focus is on the rail.
        TvRemote.settle(activity, 6000)
    }

    /** The settings, from the rail's header: the focus on the audio language once they have settled. */
    fun openSettings() {
        keys("UP", "CENTER")
        waitFor { "LECTURE" in texts() }
        TvRemote.settle(activity, 1000)
    }
}
