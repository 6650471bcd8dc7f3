package app.home

import app.background.PosterCache
import app.update.UpdateManager

/** What the root content needs besides the preferences and the clients. */
class HomeState(val posterCache: PosterCache, val updateManager: UpdateManager)
