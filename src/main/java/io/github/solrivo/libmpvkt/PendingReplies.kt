package io.github.solrivo.libmpvkt

import kotlinx.coroutines.CompletableDeferred

/**
 * The replies of the requests currently in flight, keyed by request id.
 *
 * [register] hands out a deferred for an id, [complete] completes and drops it, [remove] drops it without completing it.
 */
internal class PendingReplies {
    private val waiting = HashMap<Long, CompletableDeferred<MpvEvent?>>()

    /**
     * `true` once [end] has run.
     * After that point [register] hands out nothing.
     */
    private var ended = false

    @Synchronized
    fun register(id: Long): CompletableDeferred<MpvEvent?>? {
        if (ended) return null
        // Registering an id that is already waiting replaces the earlier deferred, which neither
        // complete nor end will then reach.
        return CompletableDeferred<MpvEvent?>().also { waiting[id] = it }
    }

    @Synchronized
    fun remove(id: Long) {
        waiting.remove(id)
    }

    fun complete(id: Long, event: MpvEvent) {
        // Remove under the lock but complete outside it
        val removed = synchronized(this) { waiting.remove(id) }
        // Because the entry is removed first, each deferred is completed at most once, and resumed
        // code never runs under this lock.
        removed?.complete(event)
    }

    /**
     * Completes every reply still in flight with null and marks [register] as disabled.
     */
    fun end() {
        val remaining = synchronized(this) {
            ended = true
            waiting.values.toList().also { waiting.clear() }
        }
        // Null tells each waiter that its reply will never arrive.
        remaining.forEach { it.complete(null) }
    }
}
