// Stand-ins for the servers the app talks to, started inside the test JVM. A hosts file (the JVM
// is given -Djdk.net.hosts.file) sends plex.tv and the other fixed hosts to a random loopback
// address 127.A.B.C, where one HTTPS server on port 443 (certificate target/standin.p12, made by
// the pom) answers according to the Host header: plex.tv -> PlexTv, discover.provider.plex.tv and
// fr.wikipedia.org -> People, downloads.example and api.github.com -> UpdateHost. The Plex Media
// Server stand-in listens on 127.0.0.1. Tests call start(), then reset(), linkPin() and the hooks
// below (failures, update version, stored view state and stream choices).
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
    private lateinit var people: People
    private lateinit var updateHost: UpdateHost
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
        val peopleData = readData("people.json")
        mediaServer = MediaServer(readData("library.json"), peopleData, sharedTokens)
        mediaServer.start(threads)
        plexTv = PlexTv(plexTvData, mediaServer)
        people = People(peopleData)
        updateHost = UpdateHost()

        address = "127.${Random.nextInt(2, 255)}.${Random.nextInt(2, 255)}.${Random.nextInt(2, 255)}"
        val hostsFile = File(System.getProperty("jdk.net.hosts.file") ?: error("-Djdk.net.hosts.file is not set"))
        hostsFile.writeText("127.0.0.1 localhost\n" + hosts.joinToString("") { "$address $it\n" })

        val https = HttpsServer.create(InetSocketAddress(address, 443), 0)
        https.httpsConfigurator = HttpsConfigurator(sslContext(hostsFile.resolveSibling("standin.p12")))
        https.createContext("/") { exchange ->
            exchange.serve {
                when (it.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()) {
                    "plex.tv" -> plexTv.handle(it)
                    "discover.provider.plex.tv" -> people.discover(it)
                    "fr.wikipedia.org" -> people.wikipedia(it)
                    "downloads.example" -> updateHost.downloads(it)
                    "api.github.com" -> updateHost.github(it)
                    else -> it.reply(404, "404 Not Found")
                }
            }
        }
        https.executor = threads
        https.start()
        started = true
    }

    /**
     * Back to the initial state of everything: forgets the PINs, the accepted invitations, the
     * library's view state and stream choices, the transcode sessions, the failures to come, and
     * the update host's changes. Call it at the start of each test.
     */
    fun reset() {
        plexTv.reset()
        mediaServer.reset()
        updateHost.reset()
    }

    /** Links a PIN (the one with [code], or else the latest) to the account [login], as plex.tv/link would. */
    fun linkPin(login: String, code: String? = null) = plexTv.linkPin(login, code)

    /** The next media server request whose path starts with [pathPrefix] (e.g. "/library/parts/1010") answers 404, once. */
    fun failOnce(pathPrefix: String) = mediaServer.failOnce(pathPrefix)

    /** Sets the text of downloads.example/dl/version.txt; null makes the file missing (404). reset() restores [updateApkVersion]. */
    fun setUpdateVersion(version: String?) {
        updateHost.version = version
    }

    /** Whether downloads.example serves the APK (false: 404, the app then falls back to GitHub's asset). */
    fun setUpdateApkServed(served: Boolean) {
        updateHost.apkServed = served
    }

    /** Pause (ms) before each tenth of the update APK (0, the default: served at once), so the progress shows. */
    fun setUpdateApkDelay(ms: Long) {
        updateHost.apkDelayMs = ms
    }

    /** The versionName of the served update APK (and the default version text). */
    val updateApkVersion: String get() = updateHost.apkVersion

    /** The stored view offset (ms) and view count of the item [ratingKey]. */
    fun viewOffset(ratingKey: String): Long = mediaServer.viewOffset(ratingKey)
    fun viewCount(ratingKey: String): Int = mediaServer.viewCount(ratingKey)

    /** The audio and subtitle streams chosen for the part [partId] (ratingKey + "0"); 0 = none. */
    fun selectedAudio(partId: Long): Int = mediaServer.selectedAudio(partId)
    fun selectedSubtitle(partId: Long): Int = mediaServer.selectedSubtitle(partId)

    /** The ids of the transcode sessions started and not stopped. */
    fun transcodeSessions(): Set<String> = mediaServer.transcodeSessions()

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
