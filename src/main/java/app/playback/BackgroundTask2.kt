package app.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import app.playback3.ClipPlay
import app.images.CacheFileFilter
import app.images.FileOrder
import app.images.ImageCache
import app.images.KeyFileFilter
import app.install.InstallState
import app.plex.PlexClient
import app.update.Updater
import java.io.File
import java.util.concurrent.ThreadPoolExecutor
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
                    // Any error is swallowed, so a failed stop is not reported.
                    client.stopSession(server, clip.sessionId, clip.clientId)
                } catch (_: Throwable) {
                }
            }
            1 -> {
                val updater = target as Updater
                // A failed fetch becomes a null release. StateUpdate is still queued, so the
                // receiving states are updated in every case.
                val release = runCatching { updater.fetchRelease() }.getOrNull()
                ExecutorHolder.execute(StateUpdate(release, firstArg as a0.Z_2<Any?>, secondArg as a0.Z_2<Any?>, 1))
            }
            2 -> {
                val loader = target as G1.n_2
                val callback = firstArg as w4.d_2
                val executor = secondArg as ThreadPoolExecutor
                try {
                    val config = android.support.v4.media.session.b_2.y(loader.l)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = config.b as G1.u_2
                    // The executor is assigned while holding the lock on fontLoader.o.
                    synchronized(fontLoader.o) {
                        fontLoader.q = executor
                    }
                    (config.b as G1.j_2).a(G1.m_2(callback, executor))
                } catch (t: Throwable) {
                    // On any failure the callback receives the throwable and the executor is shut
                    // down. After that it accepts no more tasks.
                    callback.K(t)
                    executor.shutdown()
                }
            }
            3 -> {
                val toolbar = target as P.g
                val mode = toolbar.a.startActionMode(P.o_2(firstArg as P.d_2), 1)
                toolbar.h == mode
                // When no action mode is started, secondArg is closed.
                if (mode == null) {
                    (secondArg as P.e_2).close()
                }
            }
            4 -> {
                val cache = target as ImageCache
                val group = firstArg as String
                val previous = cache.groups[group] ?: emptySet()
                val current = secondArg as Set<String>
                // Only keys present last time but absent now are deleted. Keys that are new in
                // current are not touched.
                val removed = previous - current
                for (key in removed) {
                    val files = cache.directory.listFiles(KeyFileFilter(key))
                    if (files != null) {
                        for (file in files) {
                            file.delete()
                        }
                    }
                    val memoryCache = cache.memoryCache
                    val stale = memoryCache.snapshot().keys.filter {
                        // Memory entries for a key are matched by the prefixes "p2-<key>-" and
                        // "<key>-".
                        it.startsWith("p2-$key-") || it.startsWith("$key-")
                    }
                    for (name in stale) {
                        memoryCache.remove(name)
                    }
                }
                cache.groups[group] = current
                // The whole index file is rewritten from every group on each run.
                val index = cache.groups.entries.joinToString("\n", transform = KeyFormatter(27))
                cache.indexFile.writeText(index, Charsets.UTF_8)
                val cached = cache.directory.listFiles(CacheFileFilter())
                if (cached != null) {
                    // Files are deleted in FileOrder(0) order until the total is at most 209715200
                    // bytes (200 × 1024 × 1024). Example: 250 MB with a 30 MB first file drops to
                    // 220 MB, and deletion goes on.
                    val sorted = cached.sortedWith(FileOrder(0))
                    var total = 0L
                    for (file in sorted) {
                        total += file.length()
                    }
                    // Trim the disk cache down to 200 MB
                    for (file in sorted) {
                        if (total <= 209715200L) {
                            return
                        }
                        total -= file.length()
                        file.delete()
                    }
                }
            }
            5 -> {
                val updater = target as Updater
                val context = firstArg as Context
                val apk = secondArg as File
                // This waits 8 s before the check. If the installer has reported back by then,
                // nothing below runs.
                Thread.sleep(8000L)
                if (!InstallState.handled) {
                    val listener = InstallState.listener
                    if (listener != null) {
                        val text = if ("Ouverture de l'installateur classique\u2026".startsWith("Confirmez"))
                            "Ouverture de l'installateur classique\u2026" + InstallState.confirmHint
                        else
                            "Ouverture de l'installateur classique\u2026"
                        // The listener is called on the main thread through a Handler.
                        Handler(Looper.getMainLooper()).post(MessageDispatch(listener, 3, text))
                    }
                    // Install errors are reported as text. The listener is read again afterwards,
                    // so the value current at that point is used.
                    val error = runCatching { updater.installApk(context, apk) }.exceptionOrNull()
                    if (error != null) {
                        val message = "Installation impossible : " + error.message
                        val errorListener = InstallState.listener
                        if (errorListener != null) {
                            val text = if (message.startsWith("Confirmez")) message + InstallState.confirmHint else message
                            Handler(Looper.getMainLooper()).post(MessageDispatch(errorListener, 3, text))
                        }
                    }
                }
            }
            6 -> {
                val owner = target as Z1.P_2
                val mediaItems = (firstArg as m3.D_2).g()
                val collector = owner.c
                val analyticsPlayer = collector.r
                val queue = collector.o
                queue.b = m3.G_2.k(mediaItems)
                // An empty list leaves queue.e and queue.f unchanged.
                if (!mediaItems.isEmpty()) {
                    queue.e = mediaItems[0] as j2.C_2
                    queue.f = secondArg as j2.C_2
                }
                // queue.d is built only when it is still null. Later runs reuse it.
                if (queue.d == null) {
                    queue.d = a2.g.d(analyticsPlayer, queue.b as m3.G_2, queue.e as j2.C_2?, queue.a_3 as S1.U_2)
                }
                queue.i((analyticsPlayer as Z1.C_2).H())
            }
            7 -> {
                val owner = target as a3.D_2
                val root = (firstArg as SurfaceView).rootSurfaceControl
                // Without a root surface control nothing happens, and secondArg is never run.
                if (root != null) {
                    val group = T.m_2.l()
                    owner.m = group
                    V1.m_2.i(group.add(root, M0.p_2(1)))
                    (secondArg as DeferredRunnable).run()
                    a2.l_2.y(root, A1.f_2.d())
                }
            }
            8 -> {
                val owner = target as b2.n_2
                val sdkInt = V1.w_2.a
                val exoPlayer = owner.c.l
                val collector = exoPlayer.C
                val eventTime = collector.M()
                collector.N(eventTime, 1009, a2.d_2(eventTime, firstArg as S1.q_2, secondArg as Z1.g, 11))
            }
            else -> {
                val owner = target as b2.n_2
                val sdkInt = V1.w_2.a
                val exoPlayer = owner.c.l
                val format = firstArg as S1.q_2
                // The format is stored on the player before the event is sent.
                exoPlayer.a0 = format
                val collector = exoPlayer.C
                val eventTime = collector.M()
                collector.N(eventTime, 1017, a2.d_2(eventTime, format, secondArg as Z1.g, 9))
            }
        }
    }
}
