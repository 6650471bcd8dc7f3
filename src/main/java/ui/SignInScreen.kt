package ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.plex.login.PinChallengePoller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.auth.PinAuthClient

/** Sign-in with a plex.tv PIN: shows the code to enter at plex.tv/link and waits for the token. */
@Composable
internal fun SignInScreen(authClient: PinAuthClient, onSignedIn: (String) -> Unit) {
    val pinId = remember { mutableStateOf<Long?>(null) }
    val code = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(authClient) {
        runCatching { withContext(Dispatchers.IO) { authClient.requestPin(false) } }
            .onSuccess {
                code.value = it.code
                pinId.value = it.id
            }
            .onFailure { error.value = "Impossible de joindre plex.tv : ${it.message}" }
        PinChallengePoller(onSignedIn, pinId, authClient, code).poll()
    }
    Column(
        Modifier.fillMaxSize().padding(48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        Text("Soldefen TV", style = MaterialTheme.typography.headlineLarge)
        Text("Connexion à Plex")
        Text("Sur un téléphone ou un ordinateur, ouvrez plex.tv/link et saisissez ce code :")
        Text(code.value ?: "…", fontSize = 56.sp, color = MaterialTheme.colorScheme.primary)
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
