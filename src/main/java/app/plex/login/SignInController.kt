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
    private val canSubmitFlow: MutableState<Boolean>,
    private val statusFlow: MutableState<String?>,
    private val authClient: PinAuthClient,
    private val loginFlow: MutableState<String>,
    private val passwordFlow: MutableState<String>,
    private val verificationCodeFlow: MutableState<String>,
    private val onSignedIn: Function1<String, Unit>,
    private val needsVerificationFlow: MutableState<Boolean>
) {
    suspend fun signIn() {
        // When submitting is not allowed, this does nothing and leaves the status untouched.
        if (!this.canSubmitFlow.value) {
        } else {
            this.statusFlow.value = "Connexion…"
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val login = loginFlow.value
                    val password = passwordFlow.value
                    val verificationCode = verificationCodeFlow.value
                    val newBuilder = FormBody.Builder()
                    newBuilder.add("login", login)
                    newBuilder.add("password", password)
                    newBuilder.add("noPrompt", "true")
                    // The code is sent only when non-blank, and trimmed.
                    if (!verificationCode.isBlank()) {
                        newBuilder.add("verificationCode", verificationCode.trim().toString())
                    }
                    val requestBodyBuild = newBuilder.build()
                    val newBuilder2 = Request.Builder()
                    newBuilder2.url("https://plex.tv/api/v2/users/signin")
                    newBuilder2.method("POST", requestBodyBuild)
                    PlexHeaders.addPlexHeaders(newBuilder2, authClient.clientId, null, authClient.clientName)
                    val requestBuild = newBuilder2.build()
                    // Fallback request to the legacy endpoint using Basic authentication.
                    val newBuilder3 = Request.Builder()
                    newBuilder3.url("https://plex.tv/users/sign_in.json")
                    newBuilder3.method("POST", requestBodyBuild)
                    // The Basic credential is login plus ":" plus encryptPassword's result,
                    // encoded as ISO-8859-1 bytes and then Base64.
                    val headerCredential = login + ":" + DrawHelpers.encryptPassword(password, verificationCode.trim().toString())
                    newBuilder3.header("Authorization", "Basic " + headerCredential.toByteArray(Charsets.ISO_8859_1).toByteString().base64())
                    newBuilder3.header("X-Plex-Username", login)
                    PlexHeaders.addPlexHeaders(newBuilder3, authClient.clientId, null, authClient.clientName)
                    val requestBuild2 = newBuilder3.build()
                    val list = ArrayList<String>()
                    // The v2 request goes first. The first non-blank token returns from
                    // withContext and skips the other request. Each failure adds one reason to the
                    // list.
                    for (request in listOf(requestBuild, requestBuild2)) {
                        val response = authClient.httpClient.newCall(request).execute()
                        response.use {
                            // A missing body is read as "", so the checks below never see null.
                            val body = response.body?.string() ?: ""
                            if (response.isSuccessful) {
                                val token = authClient.parseAuthToken(body)
                                if (token == null || token.isBlank()) {
                                    list.add("jeton absent")
                                } else {
                                    return@withContext token
                                }
                            } else if (response.code == 401 && verificationCode.isBlank() && (body.contains("1029", false) || body.contains("verification", true))) {
                                throw VerificationCodeRequiredException("Code de vérification requis")
                            } else {
                                list.add("${response.code}")
                            }
                        }
                    }
                    // Reached only when neither request gives a token, e.g. "(401, jeton absent)".
                    // Errors thrown by execute skip this and are shown by their own message.
                    throw IOException("Connexion refusée (${list.joinToString()}). Si le compte a la 2FA, utilisez le code plex.tv/link.")
                }
            }
            result.onSuccess { token2 -> this.onSignedIn.invoke(token2) }
            val exceptionOrNull = result.exceptionOrNull()
            if (exceptionOrNull != null) {
                if (exceptionOrNull is VerificationCodeRequiredException) {
                    this.needsVerificationFlow.value = true
                    this.statusFlow.value = "Ce compte a la double authentification : saisissez le code à 6 chiffres"
                } else {
                    var message = exceptionOrNull.message
                    if (message == null) {
                        message = "Connexion refusée"
                    }
                    this.statusFlow.value = message
                }
            }
            // This runs after success and after failure, so every attempt turns submitting off.
            this.canSubmitFlow.value = false
        }
    }
}
