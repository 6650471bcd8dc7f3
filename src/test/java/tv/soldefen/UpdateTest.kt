package tv.soldefen

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import flags.Flags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.soldefen.standin.StandIns
import tv.soldefen.tv.TvRemote
import tv.soldefen.update.UpdateReceiver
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

    /** The activities the app has started since the last call. */
    private fun startedActivities() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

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
        // The installer answers through the PendingIntent the app gave the session (Robolectric's
        // session sends it at commit, without a status): the app's receiver shows the result.
        val session = activity.packageManager.packageInstaller.allSessions.single().sessionId
        PendingIntent.getBroadcast(activity, session, Intent(activity, UpdateReceiver::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)!!
            .send(activity, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        waitFor { "Mise à jour installée" in texts() }
        // The session has answered, so the classic installer does not open as well (8 s on).
        TvRemote.settle(activity, 18000)
        assertTrue(startedActivities().none { it.action == Intent.ACTION_VIEW })
        assertTrue("Mise à jour installée" in texts())
    }

    @Test
    fun withNoAnswerFromTheInstallerTheClassicOneOpens() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // The session's status broadcast reaches no receiver: the installer never answers.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<UpdateReceiver>().forEach(app::unregisterReceiver)
        checkUpdate()
        waitFor { "Version 1.6.0 proposée" in texts() }
        keys("CENTER")
        waitFor { texts().any { it.startsWith("Confirmez l'installation à l'écran") } }
        TvRemote.settle(activity, 18000)
        assertTrue("Ouverture de l'installateur classique…" in texts())
        // The system installer opens the file through the updates provider.
        val view = startedActivities().first { it.action == Intent.ACTION_VIEW }
        assertEquals("content://tv.soldefen.updates/soldefen-update.apk", view.data.toString())
    }

    @Test
    fun aDownloadThatIsNotTheOfferedVersionShowsWhy() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        StandIns.setUpdateVersion("1.7.0")
        checkUpdate()
        waitFor { "Version 1.7.0 proposée" in texts() }
        keys("CENTER")
        waitFor { "Le serveur propose la version 1.6.0 au lieu de 1.7.0" in texts() }
        assertTrue(activity.packageManager.packageInstaller.allSessions.isEmpty())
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
