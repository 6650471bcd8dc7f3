/*
 * Handles the status broadcast that PackageInstaller sends for an update. It marks the result as
 * handled in InstallState, opens the system confirmation when the user must approve, and otherwise
 * passes a success or failure message to InstallState's listener.
 */
package tv.soldefen.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import app.install.InstallState

/** Receives the PackageInstaller result of an update and shows it. */
class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        InstallState.handled = true
        // A broadcast with no status extra defaults to STATUS_FAILURE and ends in the failure
        // message.
        when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                // A receiver's context has no activity task, so NEW_TASK is needed to start the
                // confirmation screen.
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            PackageInstaller.STATUS_SUCCESS -> InstallState.listener?.invoke("Mise à jour installée")
            else -> InstallState.listener?.invoke(
                "Installation impossible : " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE).orEmpty(),
            )
        }
    }
}
