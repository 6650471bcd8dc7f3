/*
 * Loads the library sections for a server and publishes them to home-screen state, unless that
 * server is already active with sections loaded. The fetch runs on the IO dispatcher, and failures
 * are caught instead of thrown. Success and failure both reset the view to home in NEWS mode and
 * record the server uri as active. Failure also clears every list and sets an "unreachable"
 * status.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.background.ContentType
import app.plex.PlexClient
import app.settings.PlexPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint

suspend fun refreshServer(
  endpoint: ServerEndpoint?,
  activeServerIdState: MutableState<Any?>,
  sectionsState: MutableState<Any?>,
  serverClient: PlexClient,
  serverList: PlexPreferences,
  continueState: MutableState<Any?>,
  homeState: MutableState<Any?>,
  newsModeState: MutableState<Any?>,
  loadedState: MutableState<Any?>,
  emptyState: MutableState<Any?>,
  statusState: MutableState<Any?>,
) {
  val server = endpoint ?: return
  val activeId = activeServerIdState.value
  val sections = sectionsState.value
  var shouldFetch = true
  // Skip when this server is already active and its sections are loaded
  if (activeId == server.uri && (sections as List<*>).isNotEmpty()) {
    shouldFetch = false
  }
  if (!shouldFetch) return

  // runCatching turns any exception from the fetch, including network failures, into a failed
  // Result, so the failure branch below can still update the UI.
  val result = runCatching {
    withContext(Dispatchers.IO) {
      val client = serverClient
      ServerSelectContinuation(null, client, server).invokeSuspend(Unit)
    }
  }

  if (result.isSuccess) {
    val sectionsResult = result.getOrThrow()
    // The fetched sections pass through serverList.cachedLibraryItems, and the continue-watching
    // data is built from that merged result, not from the raw response.
    val merged = serverList.cachedLibraryItems(server, sectionsResult as List<LibrarySection>)
    sectionsState.value = merged
    continueState.value = ExecutorHolder.buildContinue(merged)
    homeState.value = "home"
    newsModeState.value = ContentType.NEWS
    activeServerIdState.value = server.uri
  }

  val error = result.exceptionOrNull()
  if (error != null) {
    val emptyList: List<Any> = emptyList()
    sectionsState.value = emptyList
    continueState.value = ExecutorHolder.buildContinue(emptyList)
    loadedState.value = emptyList
    emptyState.value = emptyList
    homeState.value = "home"
    newsModeState.value = ContentType.NEWS
    // The server is marked active even after a failure.
    activeServerIdState.value = server.uri
    statusState.value = server.name + " : serveur injoignable"
  }
}
