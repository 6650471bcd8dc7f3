/*
 * Waits for a PIN challenge to yield an auth token and hands that token to onPinReady. The PIN id
 * is read once from shared state, while the code state is read again on each check, so a code
 * entered during polling is used by the next request.
 */
package app.plex.login

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tv.soldefen.plex.auth.PinAuthClient
import tv.soldefen.plex.auth.PinChallenge

internal class PinChallengePoller(
    private val onPinReady: Function1<String, Unit>,
    private val pinIdState: MutableState<Long?>,
    private val authClient: PinAuthClient,
    private val codeState: MutableState<String?>
) {
    // Polls the PIN every 2 seconds until it carries an auth token.
    suspend fun poll() {
        // With no PIN id, poll ends at once and onPinReady is never called.
        val pinId = this.pinIdState.value ?: return
        while (true) {
            delay(2000)
            // Any exception from checkPin becomes null, so a failed check only costs one
            // two-second round before the next try.
            val nextChallenge: PinChallenge? = runCatching {
                withContext(Dispatchers.IO) {
                    authClient.checkPin(pinId, codeState.value.orEmpty())
                }
            }.getOrNull()
            val authToken = nextChallenge?.authToken
            if (authToken != null && !authToken.isBlank()) {
                this.onPinReady.invoke(authToken)
                break
            }
        }
    }
}
