/*
 * Runs one background job picked by caseId, and target, firstArg and secondArg are cast
 * differently in each case. Case 0 asks the server to stop a transcode and ignores any failure.
 * Case 1 checks for an update and hands the result, or null, to a MultiModeTask on ExecutorHolder.
 * Case 4 updates one group of the poster cache, rewrites its index file and trims the disk cache.
 * Case 5 waits, then opens the APK installer unless the install was already handled, and reports
 * its progress to the listener on the main thread.
 */
package app.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import app.background.PosterCache
import app.playback3.ClipPlay
import app.images.CacheFileFilter
import app.images.FileOrder
import app.images.KeyFileFilter
import app.install.InstallState
import app.plex.PlexClient
import app.update.UpdateManager
import java.io.File
import tv.soldefen.plex.model.ServerEndpoint

/** Runs one of several background jobs; [caseId] selects which one. */
class BackgroundTask2(
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseId: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (caseId) {
            0 -> {
                val client = target as PlexClient
                val server = firstArg as ServerEndpoint
                val clip = secondArg as ClipPlay
                try {
                    // This is best-effort: any Throwable is swallowed, so callers get no signal
                    // that the stop failed.
                    client.stopTranscode(server, clip.sessionId)
                } catch (_: Throwable) {
                }
            }
            1 -> {
                val updater = target as UpdateManager
                // An exception from checkUpdate becomes a null release, and the follow-up task is
                // still queued with it.
                val release = runCatching { updater.checkUpdate() }.getOrNull()
                ExecutorHolder.execute(MultiModeTask(release, firstArg as MutableState<Any?>, secondArg as MutableState<Any?>, 1))
            }
            4 -> {
                val cache = target as PosterCache
                val group = firstArg as String
                // A group seen for the first time has an empty previous set, so nothing is
                // removed.
                val previous = cache.sections[group] ?: emptySet()
                val current = secondArg as Set<String>
                // This is a set difference. For example, previous {a, b, c} and current {b, c, d}
                // give removed {a}, and d needs no cleanup.
                val removed = previous - current
                for (key in removed) {
                    val files = cache.posterDir.listFiles(KeyFileFilter(key))
                    if (files != null) {
                        for (file in files) {
                            file.delete()
                        }
                    }
                    val memoryCache = cache.memoryCache
                    val stale = memoryCache.snapshot().keys.filter {
                        // Memory entries for a removed key are found by either prefix, such as
                        // "p2-a-" or "a-" for key a.
                        it.startsWith("p2-$key-") || it.startsWith("$key-")
                    }
                    for (name in stale) {
                        memoryCache.remove(name)
                    }
                }
                // A mutable copy replaces the group, so later changes to the caller's set do not
                // reach the cache.
                cache.sections[group] = current.toMutableSet()
                val index = cache.sections.entries.joinToString("\n") { MapperFunction(27)(it) as CharSequence }
                // The whole index file is rewritten with one line per group entry, each line
                // formatted by MapperFunction(27).
                cache.sectionsFile.writeText(index, Charsets.UTF_8)
                val cached = cache.posterDir.listFiles(CacheFileFilter())
                if (cached != null) {
                    // Files are deleted from the front of the FileOrder(0) ordering until the
                    // limit is met.
                    val sorted = cached.sortedWith(FileOrder(0))
                    var total = 0L
                    for (file in sorted) {
                        total += file.length()
                    }
                    // Trim the disk cache down to 200 MB
                    for (file in sorted) {
                        // 209715200 is 200 × 1024 × 1024. With 250 MB cached, files are deleted in
                        // order until the total is at most 200 MB, and then run returns.
                        if (total <= 209715200L) {
                            return
                        }
                        total -= file.length()
                        file.delete()
                    }
                }
            }
            5 -> {
                val updater = target as UpdateManager
                val context = firstArg as Context
                val apk = secondArg as File
                // This blocks the running thread for 8 s, so this case must not run on the main
                // thread.
                Thread.sleep(8000L)
                if (!InstallState.handled) {
                    val listener = InstallState.listener
                    if (listener != null) {
                        // The hint is appended only to text that starts with "Confirmez", which
                        // this fixed text does not.
                        val text = if ("Ouverture de l'installateur classique\u2026".startsWith("Confirmez"))
                            "Ouverture de l'installateur classique\u2026" + InstallState.confirmHint
                        else
                            "Ouverture de l'installateur classique\u2026"
                        // The listener is called on the main thread through a Handler on the main
                        // Looper.
                        Handler(Looper.getMainLooper()).post(CallbackTask(listener, 3, text))
                    }
                    // A failure to open the installer is caught here and reported through the
                    // listener instead of being thrown.
                    val error = runCatching { UpdateManager.openApkInstaller(context, apk) }.exceptionOrNull()
                    if (error != null) {
                        val message = "Installation impossible : " + error.message
                        // The listener is read again because it may have changed while the
                        // installer was opening.
                        val errorListener = InstallState.listener
                        if (errorListener != null) {
                            val text = if (message.startsWith("Confirmez")) message + InstallState.confirmHint else message
                            Handler(Looper.getMainLooper()).post(CallbackTask(errorListener, 3, text))
                        }
                    }
                }
            }
        }
    }
}
