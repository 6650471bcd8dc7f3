package tv.soldefen

import app.plex.PlexClient
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.soldefen.plex.model.PlexConnection
import tv.soldefen.plex.model.PlexResource
import tv.soldefen.plex.model.ServerEndpoint
import tv.soldefen.standin.StandIns

/** The rules that choose the servers and their connections after sign-in. */
@RunWith(RobolectricTestRunner::class)
class ServerDiscoveryTest {
    @Test
    fun keepsServersWithATokenOwnedFirstOnTheirBestConnection() {
        // This helper keeps a trailing slash that the expected URIs lack, so the assertions show
        // the filter trimming it.
        fun http(host: String, local: Boolean) = PlexConnection(protocol = "http", uri = "http://$host:32400/", local = local)
        fun https(host: String) = PlexConnection(protocol = "https", uri = "https://$host:32400", local = false)
        // Of the five resources, the player, the one with an empty token and the one without
        // connections are dropped; the mixed-case "client,Server" still counts as a server.
        val servers = PlexClient.filterServerResources(
            listOf(
                PlexResource("Chez Marie", provides = "server", owned = false, accessToken = "t2", connections = listOf(https("marie.example"), http("marie.lan", true))),
                PlexResource("Téléphone", provides = "player", accessToken = "t3", connections = listOf(http("phone.lan", true))),
                PlexResource("", provides = "client,Server", owned = true, accessToken = "t1", connections = listOf(http("relay.example", false), https("salon.example"), http("relay.example", false))),
                PlexResource("Sans jeton", provides = "server", accessToken = "", connections = listOf(http("other.lan", true))),
                PlexResource("Sans connexion", provides = "server", accessToken = "t4"),
            ),
        )
        // The owned server comes first though listed after Chez Marie, and its empty name becomes
        // "Serveur".
        assertEquals(listOf("Serveur", "Chez Marie"), servers.map { it.name })
        // For it, https wins over the non-local http relay, and the relay listed twice yields one
        // fallback.
        assertEquals("https://salon.example:32400", servers[0].uri)
        assertEquals(listOf("http://relay.example:32400"), servers[0].fallbackUris)
        // For Chez Marie, the local http connection wins over the remote https one.
        assertEquals("http://marie.lan:32400", servers[1].uri)
        assertEquals(listOf("https://marie.example:32400"), servers[1].fallbackUris)
    }

    @Test
    fun aServerThatDoesNotAnswerMovesToItsFirstConnectionThatDoes() {
        StandIns.start()
        val media = StandIns.mediaServer
        val working = "http://127.0.0.1:${media.port}"
        val client = PlexClient("test", OkHttpClient())
        // Port 1 on the loopback gets no answer, so only the fallback can respond.
        val closed = ServerEndpoint(media.name, media.machineIdentifier, media.accessToken, "http://127.0.0.1:1", true, listOf(working))
        val found = client.findReachableServer(closed)!!
        // Once found, the working address becomes the URI and the closed one moves into the
        // fallbacks.
        assertEquals(working, found.uri)
        assertEquals(listOf("http://127.0.0.1:1"), found.fallbackUris)
        assertEquals(null, client.findReachableServer(closed.copy(accessToken = "faux")))
    }
}
