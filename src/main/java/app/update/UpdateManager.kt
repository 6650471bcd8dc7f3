/*
 * Checks for an app update, downloads the APK and hands it to the system installer. checkUpdate
 * asks the server's version file first and falls back to the GitHub latest-release API. Either
 * path yields an UpdateInfo whose fromServer flag later decides two things: whether a failed
 * download retries from GitHub, and whether the APK's version must match exactly. performUpdate
 * runs downloadApk, which fills a SpeedInfo shared by both methods, then verifyPackage and
 * installPackage, and builds timingSummary from the collected timings. Every version comparison
 * goes through isVersionNewer.
 */
package app.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.install.InstallState
import app.playback.BackgroundTask2
import flags.Flags
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import tv.soldefen.update.UpdateReceiver
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Holds the base HTTP client used for metadata requests; timingSummary is reset by performUpdate
 * and relaunchTriggered by installPackage.
 */
class UpdateManager(private val client: OkHttpClient) {

    /**
     * fromServer is true only when the version came from the server's text file; downloadUrl is
     * then the fixed server APK address, otherwise a release asset URL.
     */
    data class UpdateInfo(val version: String, val downloadUrl: String, val fromServer: Boolean)

    /** Timings of the last download, appended to its closing message. */
    var timingSummary = ""
    /**
     * Set back to false at the start of every installPackage call.
     */
    var relaunchTriggered = false

    // Client dédié au téléchargement de l'APK, créé à la première utilisation.
    private val downloadClient: OkHttpClient by lazy {
        // Longer limits than the metadata requests because a whole APK passes through this client;
        // the call timeout covers the entire call including reading the body, so any download is
        // cut off after three minutes.
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .callTimeout(180, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Cherche la mise à jour en deux temps : d'abord le petit fichier texte `version.txt`
     * déposé sur le serveur (quelques octets, aucun cache), sinon l'API GitHub.
     */
    fun checkUpdate(): UpdateInfo? {
        val current = "1.5.3"

        // 1) Le serveur : un simple numéro de version (ex. "1.6.1"), cache désactivé.
        runCatching { fetchServerVersion() }.getOrNull()?.let { remote ->
            return if (isVersionNewer(remote, current)) {
                UpdateInfo(remote, "https://downloads.example/dl/soldefen.apk", true)
            } else null
        }

        // 2) Repli : l'API GitHub.
        return fetchLatestRelease(current)
    }

    /** Lit `version.txt` sur le serveur. null = réponse en échec ou format invalide. */
    fun fetchServerVersion(): String? {
        // newBuilder keeps the base client's configuration and connection pool; the short timeouts
        // let a slow server fall through to GitHub quickly.
        val versionClient = client.newBuilder()
            .callTimeout(6, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()

        // Anti-cache supplémentaire via un paramètre de cache-busting.
        val url = "https://downloads.example/dl/version.txt?t=${System.currentTimeMillis()}"
        val request = Request.Builder()
            .url(url)
            .header("Cache-Control", "no-cache")
            .header("User-Agent", "Soldefen")
            .get()
            .build()

        // use closes the response on every return path.
        versionClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            // A missing body becomes an empty string, which fails the pattern below; a leading v
            // is dropped, so "v1.6.1" becomes "1.6.1".
            val text = (response.body?.string() ?: "").trim().removePrefix("v")
            return if (Regex("\\d+(\\.\\d+){1,3}").matches(text)) text else null
        }
    }

    /**
     * Repli via l'API GitHub. Renvoie null si la requête échoue, si déjà à jour ou si
     * aucune release/APK n'est trouvée.
     */
    fun fetchLatestRelease(current: String): UpdateInfo? {
        val request = Request.Builder()
            .url("https://api.github.com/repos/example-owner/soldefen/releases/latest")
            .header("Accept", "application/vnd.github+json")
            .header("User-Agent", "Soldefen") // l'API GitHub l'exige
            .get()
            .build()

        // Uses the base client as is, without the shortened timeouts of fetchServerVersion.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            // An empty or non-JSON body makes JSONObject throw, and the exception leaves this
            // method.
            val json = JSONObject(response.body?.string() ?: "")
            // A missing tag_name yields "", which parses to [0] and so is never newer than a real
            // current version.
            val tag = json.optString("tag_name")
            if (!isVersionNewer(tag, current)) return null
            val assets = json.optJSONArray("assets") ?: return null
            var apkUrl = ""
            // If several assets end in .apk, the last one in the array wins.
            for (i in 0 until assets.length()) {
                val asset = assets.getJSONObject(i)
                if (asset.optString("name").endsWith(".apk")) {
                    apkUrl = asset.optString("browser_download_url")
                }
            }
            if (apkUrl.isBlank()) return null
            // Only a leading v is stripped; a "-build" suffix in the tag is kept in the version.
            return UpdateInfo(tag.removePrefix("v"), apkUrl, false)
        }
    }

    /**
     * Télécharge l'APK via le client dédié, en mesurant séparément le temps passé à lire
     * le réseau et à écrire sur le disque.
     */
    fun downloadApk(
        url: String,
        destFile: File,
        speedInfo: SpeedInfo,
        onProgress: (current: Long, total: Long, speedMbps: Double) -> Unit
    ) {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "Soldefen")
            .get()
            .build()

        downloadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("Téléchargement ${response.code}")
            }
            // response.request is the final request after redirects, so the host recorded is the
            // one that actually served the file.
            speedInfo.protocol = response.protocol.toString()
            speedInfo.host = response.request.url.host
            val body = response.body ?: throw IllegalStateException("Téléchargement vide")
            // contentLength is -1 when the server sends no length; then no progress is reported
            // and the completeness check below is skipped.
            val total = body.contentLength()
            var lastTick = System.nanoTime()
            var downloaded = 0L
            var readSinceTick = 0L
            FileOutputStream(destFile).use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(256 * 1024)
                    while (true) {
                        val readStart = System.nanoTime()
                        val read = input.read(buffer)
                        // Despite its name, totalMs adds only the time blocked in read. Each call
                        // is truncated to whole milliseconds, so many sub-millisecond reads add
                        // nothing.
                        speedInfo.totalMs += (System.nanoTime() - readStart) / 1_000_000
                        if (read < 0) break
                        val diskStart = System.nanoTime()
                        out.write(buffer, 0, read)
                        speedInfo.diskWriteMs += (System.nanoTime() - diskStart) / 1_000_000
                        downloaded += read
                        readSinceTick += read
                        val now = System.nanoTime()
                        val elapsed = now - lastTick
                        // The rate is measured over windows of at least two seconds: 50 MiB read
                        // in 2.5 s gives 20.0 MiB/s. lastMbps stays 0.0 until the first window
                        // closes.
                        if (elapsed >= 2_000_000_000L) {
                            val mb = readSinceTick / (1024.0 * 1024.0)
                            val rate = mb / (elapsed / 1_000_000_000.0)
                            speedInfo.lastMbps = rate
                            if (rate > speedInfo.peakMbps) speedInfo.peakMbps = rate
                            lastTick = now
                            readSinceTick = 0
                        }
                        // Called after every buffer, with the rate of the last completed window.
                        if (total > 0) onProgress(downloaded, total, speedInfo.lastMbps)
                    }
                }
            }
            // A body shorter or longer than its declared length throws, leaving the partial file
            // in place.
            if (total > 0 && downloaded != total) {
                throw IllegalStateException("Téléchargement incomplet")
            }
        }
    }

    // Infos de vitesse partagées (mutables) entre downloadApk et performUpdate pour le récap.
    class SpeedInfo {
        /**
         * protocol and host are overwritten by each downloadApk call, while the timing fields
         * accumulate across calls; this is why performUpdate zeroes them before a retry.
         */
        var protocol = ""
        var host = ""
        // Temps passé à lire le réseau.
        var totalMs = 0L
        /**
         * Time spent inside write calls, truncated to milliseconds per call like totalMs.
         */
        var diskWriteMs = 0L
        /**
         * Both rates are in MiB/s over the two-second windows of downloadApk.
         */
        var peakMbps = 0.0
        var lastMbps = 0.0
    }

    /**
     * Télécharge puis installe. Renvoie le message à afficher : confirmation attendue,
     * autorisation manquante ou erreur.
     */
    fun performUpdate(
        context: Context,
        update: UpdateInfo,
        onStatus: (String) -> Unit,
        onProgress: (Float) -> Unit
    ): String {
        // Cleared first, so a run that fails leaves an empty summary.
        timingSummary = ""
        return try {
            // Fixed path: each download truncates and overwrites the previous file.
            val apk = File(context.cacheDir, "soldefen-update.apk")
            val dlStart = System.currentTimeMillis()

            val speedInfo = SpeedInfo()
            var url = update.downloadUrl

            // The percentage uses integer division: 30 MiB of 60 MiB gives "50 % sur 60 Mo".
            // Elapsed seconds count from dlStart, including any failed first attempt.
            val progress = { current: Long, total: Long, mbps: Double ->
                val elapsed = (System.currentTimeMillis() - dlStart) / 1000
                val label = if (total > 0)
                    "Téléchargement ${(current * 100 / total).toInt()} % sur ${total / (1024 * 1024)} Mo"
                else "Téléchargement ${current / (1024 * 1024)} Mo"
                onStatus("$label · ${String.format("%.1f", mbps)} Mo/s · $elapsed s")
                if (total > 0) onProgress(current.toFloat() / total)
            }

            try {
                downloadApk(url, apk, speedInfo, progress)
            } catch (e: Exception) {
                // Only server-sourced updates retry; for a GitHub update the first error is final.
                if (!update.fromServer) throw e
                // "0.0.0" accepts any tagged release that has an APK, whatever is installed. If
                // none is found, the original download error is rethrown.
                val release = fetchLatestRelease("0.0.0") ?: throw e
                onStatus("Serveur indisponible, téléchargement depuis GitHub…")
                url = release.downloadUrl
                // Clears the timings gathered by the failed attempt so the summary reflects only
                // the retry.
                speedInfo.totalMs = 0L
                speedInfo.diskWriteMs = 0L
                speedInfo.peakMbps = 0.0
                speedInfo.lastMbps = 0.0
                downloadApk(url, apk, speedInfo, progress)
            }

            // On revérifie le fichier téléchargé avant d'indiquer au système de l'installer.
            // S'il vient bien du serveur, la version doit correspondre à celle de version.txt.
            val versionGuard = if (url == update.downloadUrl && update.fromServer) {
                // An exact match is demanded only for the server's own URL; an APK from GitHub is
                // only checked for package name and for being newer.
                update.version
            } else {
                null
            }
            // Throws on any mismatch; the outer catch turns the message into the return value, so
            // nothing is installed.
            verifyPackage(context, apk, versionGuard)
            val prepStart = System.currentTimeMillis()
            onProgress(1f)
            onStatus("Préparation de l'installation…")
            // A non-null result means the permission screen was opened instead of installing.
            val err = installPackage(context, apk)
            val prepEnd = System.currentTimeMillis()
            // Flags a late slowdown not caused by the disk: for example, a 20 MiB/s peak, a final
            // 4 MiB/s (below 5) and 90 s of network against 10 s of disk (more than 30) gives
            // true.
            val limitedByServer = speedInfo.peakMbps > 0.0 &&
                    speedInfo.lastMbps < speedInfo.peakMbps / 4 &&
                    speedInfo.totalMs > speedInfo.diskWriteMs * 3
            // All durations are whole seconds, truncated; "reçu" spans from dlStart to the end of
            // verification.
            timingSummary = " (reçu en ${(prepStart - dlStart) / 1000} s, préparé en ${(prepEnd - prepStart) / 1000} s ; " +
                "réseau ${speedInfo.totalMs / 1000} s, disque ${speedInfo.diskWriteMs / 1000} s ; " +
                String.format(
                    "pointe %.1f Mo/s, fin %.1f Mo/s ; " + speedInfo.protocol + " " + speedInfo.host,
                    speedInfo.peakMbps, speedInfo.lastMbps
                ) +
                (if (limitedByServer) " ; débit réseau limité côté serveur" else "") + ")"
            // The success text means only that the session was committed; the outcome comes later
            // through UpdateReceiver.
            err?.let { it + timingSummary } ?: "Confirmez l'installation à l'écran$timingSummary"
        } catch (e: Throwable) {
            // Any Throwable, including errors, becomes the returned message, with a default when
            // it has none.
            e.message ?: "Installation impossible"
        }
    }

    /**
     * Installe via PackageInstaller ; le résultat est renvoyé à [UpdateReceiver].
     * Renvoie un message si l'autorisation d'installer doit d'abord être accordée.
     */
    fun installPackage(context: Context, apk: File): String? {
        // These flags are set before the permission check, so they change even when the method
        // returns early.
        Flags.keepTaskOnStop = true
        relaunchTriggered = false
        InstallState.handled = false
        // Sur Android 8+, l'autorisation se donne par application : il faut passer par l'écran système.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
        ) {
            // Opens the per-app unknown-sources setting; below Android 8 the check is skipped and
            // installation goes straight ahead.
            val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                .setData(Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return "Autorisez l'installation pour Soldefen, puis réessayez."
        }

        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        val sessionId = installer.createSession(params)
        val session = installer.openSession(sessionId)
        session.use {
            // The stream is opened with the file's exact size, and fsync flushes it before commit.
            session.openWrite("soldefen", 0, apk.length()).use { out ->
                FileInputStream(apk).use { it.copyTo(out) }
                session.fsync(out)
            }
            // Using sessionId as the request code keeps one PendingIntent per session.
            // FLAG_MUTABLE is needed on Android 12+ so the installer can add its status extras.
            val callback = PendingIntent.getBroadcast(
                context,
                sessionId,
                Intent(context, UpdateReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            )
            // commit returns at once; the result is delivered asynchronously to UpdateReceiver.
            session.commit(callback.intentSender)
        }

        // Repli en arrière-plan : ouverture classique de l'APK.
        Thread(BackgroundTask2(this, context, apk, 5)).start()
        // null tells performUpdate to show the confirmation prompt.
        return null
    }

    companion object {

        /** Ouvre l'APK dans l'installateur système via le FileProvider des mises à jour. */
        fun openApkInstaller(context: Context, file: File) {
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority covers the file's directory.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.updates", file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        }

        /**
         * Compare deux versions "a.b.c-x" : numérique d'abord, puis numéro de build
         * (une version sans numéro de build l'emporte).
         */
        fun isVersionNewer(remote: String, current: String): Boolean {
            val remoteParts = parseVersionParts(remote)
            val currentParts = parseVersionParts(current)
            // Missing parts count as zero, so "1.6" equals "1.6.0"; "1.6.0" against "1.5.9"
            // decides at index 1 (6 − 5 > 0) and returns true.
            for (i in 0 until maxOf(remoteParts.size, currentParts.size)) {
                val cmp = remoteParts.getOrElse(i) { 0 } - currentParts.getOrElse(i) { 0 }
                if (cmp != 0) return cmp > 0
            }
            // A missing suffix counts as Int.MAX_VALUE: "1.6" beats "1.6-3", "1.6-3" loses to
            // "1.6", and two equal versions without suffix are not newer.
            return extractBuildNumber(remote) > extractBuildNumber(current)
        }

        /**
         * Non-numeric parts become 0: "1.x.2" gives [1, 0, 2], and "" gives [0].
         */
        fun parseVersionParts(version: String): List<Int> =
            version.removePrefix("v").substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }

        fun extractBuildNumber(version: String): Int {
            val dash = version.indexOf('-')
            if (dash < 0) return Int.MAX_VALUE
            // Keeps every digit after the first dash: "1.6-rc12" gives 12, while "1.6-beta" gives
            // 0.
            return version.substring(dash + 1).filter { it.isDigit() }.toIntOrNull() ?: 0
        }

        /**
         * Vérifie que le paquet téléchargé est bien l'application, dans la version attendue
         * et plus récente que celle installée.
         */
        fun verifyPackage(context: Context, apk: File, expectedVersionName: String?) {
            val pm = context.packageManager
            // Returns null when the archive cannot be parsed.
            val info = pm.getPackageArchiveInfo(apk.path, 0)
                ?: throw IllegalStateException("Fichier de mise à jour illisible")
            if (info.packageName != context.packageName) {
                throw IllegalStateException("Ce fichier n'est pas Soldefen")
            }
            // A missing versionName becomes "", which then fails any non-null expected version.
            val downloadedVersion = info.versionName ?: ""
            if (expectedVersionName != null && downloadedVersion != expectedVersionName) {
                throw IllegalStateException(
                    "Le serveur propose la version $downloadedVersion au lieu de $expectedVersionName"
                )
            }
            val installedVersion = pm.getPackageInfo(context.packageName, 0).versionName ?: ""
            // For example, downloading "1.6.0" over an installed "1.6.0" throws here, because
            // equal versions are not newer.
            if (!isVersionNewer(downloadedVersion, installedVersion)) {
                throw IllegalStateException(
                    "Le fichier téléchargé ($downloadedVersion) n'est pas plus récent que $installedVersion"
                )
            }
        }
    }
}
