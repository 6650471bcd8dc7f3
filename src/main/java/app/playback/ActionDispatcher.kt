package app.playback

import android.graphics.Bitmap
import app.browse.ItemTypeSelector
import app.cast.ui.CastEffectDisposer
import app.images.ImageCache
import app.images.ImageDefaults
import app.settings.PlexPreferences
import app.ui.ItemContent
import kotlin.jvm.internal.Ref
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import java.io.Serializable

/** Holds several callbacks in one class; [caseId] selects the one that [invoke] runs. */
class ActionDispatcher : (Any?) -> Any? {
    /**
     * Selects the branch of invoke. Each branch casts the slots in its own way, so a slot given
     * the wrong type fails with ClassCastException only when invoke runs.
     */
    @JvmField val caseId: Int
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?
    @JvmField val thirdArg: Any?
    @JvmField val fourthArg: Any?

    constructor(serializable: Serializable?, second: Any?, third: Any?, fourth: a0.Z_2<Any?>?, caseId: Int) {
        this.caseId = caseId
        firstArg = serializable
        secondArg = second
        thirdArg = third
        fourthArg = fourth
    }

    /**
     * The parameter order is not the slot order. The second parameter goes to fourthArg and the
     * fourth parameter goes to secondArg.
     */
    constructor(first: Any?, fourth: a0.Z_2<Any?>?, third: a0.Z_2<Any?>?, second: a0.Z_2<Any?>?, caseId: Int) {
        this.caseId = caseId
        firstArg = first
        fourthArg = fourth
        thirdArg = third
        secondArg = second
    }

    /**
     * The third parameter is stored in fourthArg and the fourth parameter in thirdArg.
     */
    constructor(first: Any?, second: Any?, fourth: Any?, third: Any?, caseId: Int) {
        this.caseId = caseId
        firstArg = first
        secondArg = second
        fourthArg = fourth
        thirdArg = third
    }

    /**
     * caseId is always 2 here and tag is not stored. The items go to fourthArg, which branch 2
     * compares the counter against.
     */
    constructor(sizes: ArrayList<*>?, counter: Ref.IntRef?, items: List<*>?, tag: Int, gridState: G.o_2?) {
        caseId = 2
        firstArg = sizes
        secondArg = counter
        fourthArg = items
        thirdArg = gridState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        return when (caseId) {
            0 -> {
                val token = o as String
                val preferences = firstArg as PlexPreferences
                // apply() writes the token asynchronously. The state updates below run without
                // waiting for the write to reach disk.
                preferences.prefs.edit().putString("token", token).apply()
                ExecutorHolder.setProgress(secondArg as a0.d0_2, 0.04f)
                ExecutorHolder.setWaiting(fourthArg as a0.Z_2<Any?>, false)
                (thirdArg as a0.Z_2<Any?>).value = token
                Unit
            }
            1 -> {
                val index = o as Int
                (fourthArg as a0.Z_2<Any?>).value = index
                val servers = (thirdArg as a0.Z_2<Any?>).value as List<*>
                (firstArg as PlexPreferences).saveSelection(index, servers)
                (secondArg as a0.Z_2<Any?>).value = emptyList<Any?>()
                Unit
            }
            2 -> {
                val layoutInfo = o as H.h0_2
                // A missing layout source counts as zero items. A total of 0 is still appended in
                // that case.
                val count = layoutInfo.e?.a() ?: 0
                var total = 0
                for (i in 0 until count) {
                    // Example: with packed 0x0000006400000096, a vertical list adds 150 (low half)
                    // and any other orientation adds 100 (high half).
                    val packed = layoutInfo.e?.c(i) ?: 0L
                    // Packed size: low 32 bits for vertical lists, high 32 bits otherwise
                    total += (if ((thirdArg as G.o_2).r == z.b0_2.Vertical) packed and 0xffffffffL else packed shr 32).toInt()
                }
                (firstArg as ArrayList<Int>?)?.add(total)
                val counter = secondArg as Ref.IntRef
                // The counter moves up by one per call until it equals the item count, then stays
                // there.
                if (counter.element != (fourthArg as List<*>).size) {
                    counter.element++
                }
                Unit
            }
            3 -> {
                val session = H.i0_2(secondArg as H.x_2, fourthArg as J0.i0_2, thirdArg as H.j0_2)
                val state = firstArg as H.N_2
                state.c = session
                DisposeHandle(3, state)
            }
            4 -> {
                val state = firstArg as K.a0_2
                // A session is created only when state.b() is true. K.E_2() is returned in both
                // cases.
                if (state.b()) {
                    val sessionRef = U3.i_2()
                    val callback = SessionCallback(state.d, state.v, sessionRef, 5)
                    val inputService = secondArg as b1.z_2
                    val platformService = inputService.a
                    // The platform call runs first. The resulting session is then stored in three
                    // places: inputService.b, sessionRef.m and state.e.
                    platformService.a(fourthArg as b1.y_2, thirdArg as b1.j_2, callback, state.w)
                    val session = b1.E_2(inputService, platformService)
                    inputService.b.set(session)
                    sessionRef.m = session
                    state.e = session
                }
                K.E_2()
            }
            5 -> {
                val third = thirdArg as a0.Z_2<Any?>
                val second = secondArg as a0.Z_2<Any?>
                val callback = firstArg as (Any?, Any?, Any?, Any?) -> Any?
                val fourth = fourthArg as a0.Z_2<Any?>
                CastEffectDisposer(callback, fourth, third, second)
            }
            6 -> {
                val scope = o as F.h_2
                val items = firstArg as A3.c_2
                val count = items.b()
                val contentType = F0.G_2(4, items)
                val selected = thirdArg as a0.e0_2
                val state = fourthArg as a0.Z_2<Any?>
                val endpoint = secondArg as ServerEndpoint
                val content = ItemContent(items, endpoint, selected, state, 0)
                scope.o(count, null, contentType, i0.d_2(2039820996, content, true))
                Unit
            }
            7 -> {
                val scope = o as G.h_2
                val keyFormatter = KeyFormatter(29)
                val items = firstArg as List<*>
                val size = items.size
                val key = K.K_2(keyFormatter, 7, items)
                val contentType = ItemTypeSelector(3, items)
                val cache = fourthArg as ImageCache
                val onLongClick = thirdArg as (Any?) -> Any?
                val onClick = secondArg as (Any?) -> Any?
                val content = ItemContent(items, onClick, cache, onLongClick, 1)
                val itemContent = i0.d_2(-1117249557, content, true)
                val span = G.h_2.d
                val interval = G.g(key, span, contentType, itemContent)
                scope.c.a(size, interval)
                Unit
            }
            8 -> {
                val bitmap = o as Bitmap?
                val metadata = secondArg as Metadata
                val ratingKey = metadata.ratingKey
                // The bitmap is stored only if both the rating key and the thumb still match the
                // values captured with this callback. A result for an item that has since changed
                // is dropped. A null bitmap that matches is stored as null.
                if (firstArg as String? == ratingKey) {
                    val thumb = metadata.thumb
                    if (thirdArg as String? == thumb) {
                        val ratio = ImageDefaults.ratio
                        (fourthArg as a0.Z_2<Any?>).value = bitmap
                    }
                }
                Unit
            }
            9 -> {
                val scope = o as v.g
                val animatable = firstArg as v.c_2
                v.d_2.n(scope, animatable.c)
                val valueState = scope.e
                val clamped = v.c_2.a(animatable, valueState.value)
                // When clamping leaves the value as it is, only onUpdate runs. Otherwise both
                // value holders get the clamped value, scope.a() is called and the flag is raised.
                val unchanged = clamped == valueState.value
                val onUpdate = fourthArg as ((Any?) -> Any?)?
                if (!unchanged) {
                    animatable.c.m.value = clamped
                    (secondArg as v.i_2).m.value = clamped
                    onUpdate?.invoke(animatable)
                    scope.a()
                    (thirdArg as Ref.BooleanRef).element = true
                } else onUpdate?.invoke(animatable)
                Unit
            }
            10 -> {
                val scope = o as v.g
                val current = (scope.e.value as Number).toFloat()
                val previous = firstArg as Ref.FloatRef
                val delta = current - previous.element
                // previous is reset from a fresh read of scope.e.value, so the next call measures
                // its delta from this point.
                val consumed = (secondArg as F.v_2).a(delta)
                previous.element = (scope.e.value as Number).toFloat()
                (fourthArg as Ref.FloatRef).element =
                    ((scope.a.n as (Any?) -> Any?).invoke(scope.f) as Number).toFloat()
                // scope.a() runs only when more than 0.5 of the delta went unconsumed. Example:
                // delta 10 and consumed 9.2 leave 0.8, which triggers it.
                if (Math.abs(delta - consumed) > 0.5f) {
                    scope.a()
                }
                Unit
            }
            else -> {
                val scope = o as v.g
                val current = (scope.e.value as Number).toFloat()
                val consumed = firstArg as Ref.FloatRef
                val delta = current - consumed.element
                // When the second check fails, the method returns early without advancing the
                // total or testing the stop condition.
                if (!z.O_2.a(delta)) {
                    val target = fourthArg as z.C0_2
                    if (!z.O_2.a(delta - (secondArg as b3.a_2).c(target, delta))) {
                        scope.a()
                        return Unit
                    }
                    consumed.element += delta
                }
                // The stop condition sees the running total, including this delta when it was
                // accepted.
                if ((thirdArg as StopCondition).invoke(consumed.element) as Boolean) {
                    scope.a()
                }
                Unit
            }
        }
    }
}
