// Stand-ins for the app's two update sources (HTTPS): downloads.example (GET /dl/version.txt: the
// version text; GET /dl/soldefen.apk: the update) and api.github.com (GET
// /repos/example-owner/soldefen/releases/latest: the release JSON, tag_name and assets[] with
// browser_download_url; the asset is served on this host too). The update is target/update.apk,
// which the pom packages with aapt from stubs/data/update/AndroidManifest.xml (the app's package,
// a newer versionName); the version text defaults to that versionName. Tests may change the text,
// drop version.txt, drop the APK of downloads.example, or serve the APK slowly in tenths.
package tv.soldefen.standin

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.io.File

class UpdateHost {
    /** The versionName of the packaged update. */
    val apkVersion = Regex("versionName=\"([^\"]+)\"").find(File("stubs/data/update/AndroidManifest.xml").readText())!!.groupValues[1]
    private val apk = File("target/update.apk")
    /** The text of version.txt; null answers 404. */
    @Volatile var version: String? = apkVersion
    /** Whether downloads.example serves the APK (else 404; GitHub's asset stays). */
    @Volatile var apkServed = true
    /** Pause (ms) before each tenth of the APK; 0 serves it at once. */
    @Volatile var apkDelayMs = 0L

    fun reset() {
        version = apkVersion
        apkServed = true
        apkDelayMs = 0L
    }

    fun downloads(exchange: HttpExchange) {
        when (exchange.requestURI.path) {
            "/dl/version.txt" -> version?.let { exchange.reply(200, "$it\n") } ?: exchange.reply(404, "404 Not Found")
            "/dl/soldefen.apk" -> if (apkServed) serveApk(exchange) else exchange.reply(404, "404 Not Found")
            else -> exchange.reply(404, "404 Not Found")
        }
    }

    fun github(exchange: HttpExchange) {
        when (exchange.requestURI.path) {
            "/repos/example-owner/soldefen/releases/latest" -> exchange.reply(200, buildJsonObject {
                put("tag_name", "v$apkVersion")
                put("name", "Soldefen $apkVersion")
                putJsonArray("assets") {
                    addJsonObject {
                        put("name", "soldefen-$apkVersion.apk")
                        put("browser_download_url", "https://api.github.com/repos/example-owner/soldefen/releases/download/v$apkVersion/soldefen-$apkVersion.apk")
                    }
                }
            })
            "/repos/example-owner/soldefen/releases/download/v$apkVersion/soldefen-$apkVersion.apk" -> serveApk(exchange)
            else -> exchange.reply(404, buildJsonObject { put("message", "Not Found") })
        }
    }

    private fun serveApk(exchange: HttpExchange) = when {
        !apk.isFile -> exchange.reply(404, "404 Not Found")
        apkDelayMs == 0L -> exchange.reply(200, apk.readBytes(), "application/vnd.android.package-archive")
        else -> apk.readBytes().let { bytes ->
            val tenth = (bytes.size + 9) / 10
            exchange.responseHeaders.set("Content-Type", "application/vnd.android.package-archive")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { out ->
                for (start in bytes.indices step tenth) {
                    Thread.sleep(apkDelayMs)
                    out.write(bytes, start, minOf(tenth, bytes.size - start))
                    out.flush()
                }
            }
        }
    }
}
