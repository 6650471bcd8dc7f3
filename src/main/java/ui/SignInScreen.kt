/*
 * Offers two sign-in paths side by side: a plex.tv PIN, requested and then polled by
 * PinChallengePoller, and a login and password form run by SignInController. Both helpers receive
 * onSignedIn. The composable owns the Compose states they share. The poller gets pinId and code.
 * The controller gets the form fields, canSubmit, status and needsVerification, and
 * needsVerification decides whether the code field is shown.
 */
package ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.playback.MultiCaseLambda
import app.plex.login.PinChallengePoller
import app.plex.login.SignInController
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.soldefen.plex.auth.PinAuthClient

/**
 * Sign-in: a plex.tv PIN to enter at plex.tv/link, polled until it carries a token, or the
 * account's login and password, with the two-factor code when the account asks for it.
 */
@Composable
internal fun SignInScreen(authClient: PinAuthClient, onSignedIn: (String) -> Unit) {
    val pinId = remember { mutableStateOf<Long?>(null) }
    val code = remember { mutableStateOf<String?>(null) }
    val pinError = remember { mutableStateOf<String?>(null) }
    // Keyed on authClient, so a new client restarts the request and the polling, and leaving the
    // screen cancels this coroutine.
    LaunchedEffect(authClient) {
        // requestPin runs on Dispatchers.IO, off the main thread, and any failure becomes pinError
        // instead of ending the effect.
        runCatching { withContext(Dispatchers.IO) { authClient.requestPin(false) } }
            .onSuccess {
                code.value = it.code
                pinId.value = it.id
            }
            .onFailure { pinError.value = "Impossible de joindre plex.tv : ${it.message}" }
        // Runs after the request in the same coroutine, whether or not it succeeded; after a
        // failure, pinId and code are still null.
        PinChallengePoller(onSignedIn, pinId, authClient, code).poll()
    }

    val login = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val verificationCode = remember { mutableStateOf("") }
    val needsVerification = remember { mutableStateOf(false) }
    // Starts false, so the button stays disabled until edit finds both login and password
    // non-blank.
    val canSubmit = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    // Built once by remember, so the controller keeps these same state objects across
    // recompositions.
    val controller = remember {
        SignInController(canSubmit, status, authClient, login, password, verificationCode, onSignedIn, needsVerification)
    }
    val scope = rememberCoroutineScope()
    val firstField = remember { FocusRequester() }
    // Focus starts in the login field, which carries firstField.
    LaunchedEffect(Unit) { firstField.requestFocus() }
    // Any edit allows a new attempt once login and password are given.
    fun edit(state: MutableState<String>, value: String) {
        state.value = value
        // The verification code is not part of the check: with login and password given, the
        // button enables even while the code is empty.
        canSubmit.value = login.value.isNotBlank() && password.value.isNotBlank()
    }

    Column(
        Modifier.fillMaxSize().padding(48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
    ) {
        Text("Soldefen TV", style = MaterialTheme.typography.headlineLarge)
        Text("Connexion à Plex")
        Row(horizontalArrangement = Arrangement.spacedBy(64.dp)) {
            Column(Modifier.width(480.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Sur un téléphone ou un ordinateur, ouvrez plex.tv/link et saisissez ce code :")
                // Shows an ellipsis until the PIN request has stored its code.
                Text(code.value ?: "…", fontSize = 56.sp, color = MaterialTheme.colorScheme.primary)
                // The QR of that address (MultiCaseLambda 13 draws its modules), on white so that they show.
                val qr = remember { QRCodeWriter().encode("https://plex.tv/link", BarcodeFormat.QR_CODE, 0, 0) }
                // The matrix is computed once by remember; width and height 0 let QRCodeWriter
                // return it at its minimal size, and the 160dp canvas passes its DrawScope to
                // MultiCaseLambda 13.
                Canvas(Modifier.size(160.dp).background(Color.White)) { MultiCaseLambda(13, qr)(this) }
                // Shown only when the PIN request failed; the password form beside it still works.
                pinError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
            Column(Modifier.width(480.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Ou avec votre compte Plex :")
                // Each keystroke goes through edit, so canSubmit follows the text.
                OutlinedTextField(
                    login.value, { edit(login, it) }, Modifier.focusRequester(firstField),
                    label = { Text("E-mail ou nom d'utilisateur") }, singleLine = true,
                )
                OutlinedTextField(
                    password.value, { edit(password, it) }, label = { Text("Mot de passe") },
                    singleLine = true, visualTransformation = PasswordVisualTransformation(),
                )
                // The code field appears only when needsVerification is true; its text lives in
                // verificationCode, which the controller holds.
                if (needsVerification.value) {
                    OutlinedTextField(
                        verificationCode.value, { edit(verificationCode, it) },
                        label = { Text("Code à 6 chiffres") }, singleLine = true,
                    )
                }
                // signIn is launched in the screen's coroutine scope, so leaving the screen
                // cancels an attempt under way; enabled follows canSubmit.
                Button({ scope.launch { controller.signIn() } }, Modifier.focusOutline(), enabled = canSubmit.value) { Text("Se connecter") }
                // Shows whatever message the controller has put in status.
                status.value?.let { Text(it) }
            }
        }
    }
}
