/*
 * Runnable that writes a fixed failure message into a status state. ServerActionRunnable posts it
 * with kind 0, 1 or 2 after a failed scrobble, and every kind writes the same text.
 */
package app.cast.ui;

import androidx.compose.runtime.MutableState;

public final class ServerStatusUpdater implements Runnable {
    public final int kind;
    /**
     * Must accept a String value, since each branch stores one.
     */
    public final MutableState statusState;

    public ServerStatusUpdater(MutableState status, int kind) {
        this.kind = kind;
        statusState = status;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                statusState.setValue("Le serveur n'a pas enregistré le statut");
                return;

            case 2:
                statusState.setValue("Le serveur n'a pas enregistré le statut");
                return;

            default:
                statusState.setValue("Le serveur n'a pas enregistré le statut");
                return;
        }
    }
}
