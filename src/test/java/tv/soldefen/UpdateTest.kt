package tv.soldefen

import android.content.Intent
import flags.Flags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.soldefen.standin.StandIns
import java.io.File

/** The app's update, checked from the settings through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest : TvTest() {
    /** Row 16 of the settings: OK checks for an update. */
    private fun checkUpdate() {
        signInWithPin()
        openSettings()
        keys(*Array(16) { "DOWN" }, "CENTER")
    }

    @Test
    fun aNewerVersionIsOfferedAndInstallingReachesTheInstaller() {
        // The user has allowed installs from this app.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        checkUpdate()
        waitFor { "Soldefen 1.6.0 est disponible (vous avez 1.5.3)." in texts() }
        assertTrue("Version 1.6.0 proposée" in texts())
        keys("CENTER")
        waitFor { texts().any { it.startsWith("Confirmez l'installation à l'écran") } }
        // The downloaded APK went to an installer session; the task is kept while the installer shows.
        val apk = File(activity.cacheDir, "soldefen-update.apk")
        assertEquals("1.6.0", activity.packageManager.getPackageArchiveInfo(apk.path, 0)!!.versionName)
        assertTrue(activity.packageManager.packageInstaller.allSessions.isNotEmpty())
        assertTrue(Flags.keepTaskOnStop)
        // The system installer opens the file through the updates provider.
        val view = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.action == Intent.ACTION_VIEW }
        assertEquals("content://tv.soldefen.updates/soldefen-update.apk", view.data.toString())
    }

    @Test
    fun anEqualVersionIsUpToDate() {
        StandIns.setUpdateVersion("1.5.3")
        checkUpdate()
        waitFor { "Déjà à jour (1.5.3)" in texts() }
    }

    @Test
    fun theGitHubReleaseIsUsedWhenTheVersionFileIsMissing() {
        StandIns.setUpdateVersion(null)
        checkUpdate()
        waitFor { "Version 1.6.0 proposée" in texts() }
    }
}
