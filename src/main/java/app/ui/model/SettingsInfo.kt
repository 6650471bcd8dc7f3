package app.ui.model

import app.update.UpdateManager

/** What the "other" settings show besides their buttons: the offered update, if any, and the signed-in account. */
data class SettingsInfo(val offer: UpdateManager.UpdateInfo?, val account: String)
