/*
 * Signs a user in to plex.tv with the login, password and optional verification code held in
 * Compose state, and reports progress and errors through the status state. signIn builds two POST
 * requests that share one form body and tries them in order on the IO dispatcher. The first token
 * it gets goes to onSignedIn. A 401 asking for verification switches the form to code entry
 * through needsVerification, and any other failure becomes a status message. canSubmit gates each
 * call and is cleared afterwards, so the caller must set it again before a retry.
 */
package app.plex.login

import androidx.compose.runtime.MutableState
import app.plex.PlexHeaders
import app.plex.auth.VerificationCodeRequiredException
import app.ui.DrawHelpers
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import okio.ByteString.Companion.toByteString
import tv.soldefen.plex.auth.PinAuthClient

internal class SignInController(
    private val canSubmit: MutableState<Boolean>,
    private val status: MutableState<String?>,
    private val authClient: PinAuthClient,
    private val loginInput: MutableState<String>,
    private val passwordInput: MutableState<String>,
    private val verificationCodeInput: MutableState<String>,
    private val onSignedIn: Function1<String, Unit>,
    private val needsVerification: MutableState<Boolean>
) {
    suspend fun signIn() {
        // When canSubmit is false, nothing happens, not even a status update.
        if (!this.canSubmit.value) {
        } else {
            this.status.value = "Connexion…"
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val login = loginInput.value
                    val password = passwordInput.value
                    val verificationCode = verificationCodeInput.value
                    val formBuilder = FormBody.Builder()
                    formBuilder.add("login", login)
                    formBuilder.add("password", password)
                    formBuilder.add("noPrompt", "true")
                    // A blank code is left out of the form, and a non-blank one is trimmed before
                    // it is sent.
                    if (!verificationCode.isBlank()) {
                        formBuilder.add("verificationCode", verificationCode.trim())
                    }
                    val formBody = formBuilder.build()
                    val signInBuilder = Request.Builder()
                    signInBuilder.url("https://plex.tv/api/v2/users/signin")
                    signInBuilder.method("POST", formBody)
                    PlexHeaders.addPlexHeaders(signInBuilder, authClient.clientId, null, authClient.clientName)
                    val signInRequest = signInBuilder.build()
                    // Fallback request to the legacy endpoint using Basic authentication.
                    val legacyBuilder = Request.Builder()
                    legacyBuilder.url("https://plex.tv/users/sign_in.json")
                    legacyBuilder.method("POST", formBody)
                    // The credential is the login, a colon, then the value
                    // DrawHelpers.encryptPassword returns for the password and trimmed code. It is
                    // encoded as ISO-8859-1 bytes and then base64, as the Basic scheme expects.
                    val headerCredential = login + ":" + DrawHelpers.encryptPassword(password, verificationCode.trim())
                    legacyBuilder.header("Authorization", "Basic " + headerCredential.toByteArray(Charsets.ISO_8859_1).toByteString().base64())
                    legacyBuilder.header("X-Plex-Username", login)
                    PlexHeaders.addPlexHeaders(legacyBuilder, authClient.clientId, null, authClient.clientName)
                    val legacyRequest = legacyBuilder.build()
                    val failures = ArrayList<String>()
                    // The v2 request goes first. The first non-blank token returns from
                    // withContext and skips the other request. Each failure adds one reason to the
                    // failures.
                    for (request in listOf(signInRequest, legacyRequest)) {
                        // execute blocks, which is why the loop runs inside
                        // withContext(Dispatchers.IO). An IOException here leaves the loop, so the
                        // legacy request is not tried, and runCatching turns it into the status
                        // message.
                        val response = authClient.httpClient.newCall(request).execute()
                        response.use {
                            // The body is read before the status check because both the token
                            // parser and the verification test need it. A missing body counts as
                            // empty.
                            val body = response.body?.string() ?: ""
                            if (response.isSuccessful) {
                                val token = authClient.parseAuthToken(body)
                                if (token == null || token.isBlank()) {
                                    failures.add("jeton absent")
                                } else {
                                    return@withContext token
                                }
                            } else if (response.code == 401 && verificationCode.isBlank() && (body.contains("1029", false) || body.contains("verification", true))) {
                                throw VerificationCodeRequiredException("Code de vérification requis")
                            } else {
                                failures.add("${response.code}")
                            }
                        }
                    }
                    // Reached only when both requests failed. For example, v2 returning 401 and
                    // legacy returning 500 gives "Connexion refusée (401, 500)…".
                    throw IOException("Connexion refusée (${failures.joinToString()}). Si le compte a la 2FA, utilisez le code plex.tv/link.")
                }
            }
            result.onSuccess { token -> this.onSignedIn.invoke(token) }
            val error = result.exceptionOrNull()
            if (error != null) {
                if (error is VerificationCodeRequiredException) {
                    this.needsVerification.value = true
                    this.status.value = "Ce compte a la double authentification : saisissez le code à 6 chiffres"
                } else {
                    var message = error.message
                    if (message == null) {
                        message = "Connexion refusée"
                    }
                    this.status.value = message
                }
            }
            // This is cleared after success too, so a second signIn call is ignored until the
            // caller enables submission again.
            this.canSubmit.value = false
        }
    }
}
