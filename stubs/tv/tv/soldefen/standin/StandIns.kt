// Stand-ins for the servers the app talks to, started inside the test JVM. A hosts file (the JVM
// is given -Djdk.net.hosts.file) sends plex.tv and the other fixed hosts to a random loopback
// address 127.A.B.C, where one HTTPS server on port 443 (certificate target/standin.p12, made by
// the pom) answers according to the Host header: plex.tv -> PlexTv; the others answer 404 for now.
// The Plex Media Server stand-in listens on 127.0.0.1. Tests call start(), then reset() and linkPin().
package tv.soldefen.standin

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.random.Random

object StandIns {
    val hosts = listOf("plex.tv", "discover.provider.plex.tv", "fr.wikipedia.org", "downloads.example", "api.github.com")
    private var started = false
    private lateinit var plexTv: PlexTv
    lateinit var mediaServer: MediaServer
        private set
    /** The loopback address the fixed hosts point to. */
    lateinit var address: String
        private set

    /** Starts the stand-ins, once; later calls return at once. */
    @Synchronized fun start() {
        if (started) return
        val threads = Executors.newCachedThreadPool { Thread(it, "standin").apply { isDaemon = true } }
        val plexTvData = readData("plextv.json")
        val sharedTokens = plexTvData["shared"]!!.jsonArray.map { it.jsonObject.str("accessToken")!! }
        mediaServer = MediaServer(readData("library.json"), sharedTokens)
        mediaServer.start(threads)
        plexTv = PlexTv(plexTvData, mediaServer)

        address = "127.${Random.nextInt(2, 255)}.${Random.nextInt(2, 255)}.${Random.nextInt(2, 255)}"
        val hostsFile = File(System.getProperty("jdk.net.hosts.file") ?: error("-Djdk.net.hosts.file is not set"))
        hostsFile.writeText("127.0.0.1 localhost\n" + hosts.joinToString("") { "$address $it\n" })

        val https = HttpsServer.create(InetSocketAddress(address, 443), 0)
        https.httpsConfigurator = HttpsConfigurator(sslContext(hostsFile.resolveSibling("standin.p12")))
        https.createContext("/") { exchange ->
            exchange.serve {
                when (it.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()) {
                    "plex.tv" -> plexTv.handle(it)
                    else -> it.reply(404, "404 Not Found")
                }
            }
        }
        https.executor = threads
        https.start()
        started = true
    }

    /** Forgets the PINs; call it at the start of each test. */
    fun reset() = plexTv.reset()

    /** Links a PIN (the one with [code], or else the latest) to the account [login], as plex.tv/link would. */
    fun linkPin(login: String, code: String? = null) = plexTv.linkPin(login, code)

    /**
     * The server's key and certificate, with the JVM's first TLS provider: under Robolectric that is
     * Conscrypt, and the JDK's own TLS then fails (its EC setup goes through Conscrypt).
     */
    private fun sslContext(p12: File): SSLContext {
        val password = "standin".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { p12.inputStream().use { load(it, password) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
    }
}
