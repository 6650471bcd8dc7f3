// Holds the library cases moved out of MultiCaseLambda (not compiled): Compose runtime/foundation/ui internals (lazy list and grid, text field, context menu, Recomposer, snapshots, fonts), androidx.activity BackHandler, kotlinx.serialization, and a Drawable drawn on the native canvas (Android Compose interop, as accompanist DrawablePainter).
package app.playback

import a0.y_2
import android.graphics.drawable.Drawable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import callbacks.IndexedCallback
import canvas.PaintScope
import collection.GlobalObjectSet
import collection.ReadCounts
import contextmenu.ContextMenuNode
import contextmenu.TextContextMenuDataNode
import coords.Coordinates
import effects.DrawArg
import geometry.OffsetBox
import graphics.DrawCommand
import options.e_2
import k4.L_2
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import layout.PlacedItem
import layout.PlacingScope
import lazygrid.Holder
import lazygrid.Scroll2State
import lazygrid.Slot2
import lazylayout.ItemStateHolder
import lazylayout.PinnedItemHolder
import lazylayout.PrefetchStateNode
import lazylist.ItemMeasurer
import lazylist.ScrollState
import lazylist.Slot
import menu.MenuBuilder
import node.LayoutResult
import node.LayoutUtils
import node.TraversalNode
import platform.UiLocals
import precondition.Preconditions
import selection.CursorKind
import selection.HandleState
import selection.ItemPosition
import selection.Placement
import semantics.PropertyReceiver
import snapshot.CounterHolder
import snapshot.StateObserver
import textfield.ClickKind
import textfield.SliderState
import tracking.CoordinatesTracker
import typeset.ResolveRequest
import typeset.Resolver
import ui.gesture.Callback
import ui.gesture.Route
import units.ScreenDensity
import util.ValueRef
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Runs one of several small callbacks, chosen by kind, against the captured target. Each case
 * casts target, and usually p1, to the type it needs, so a kind paired with the wrong target
 * throws ClassCastException. Kinds 0 and 13 have no case of their own, so they go to the last
 * branch like any kind not listed.
 */
internal class MultiCaseLambdaLibrary(private val kind: Int, private val target: Any?) {
    /**
     * What comes back depends on the case: Unit for side-effect cases, a disposable for the effect
     * cases, a Boolean for the acceptance tests, or the scroll amount actually used.
     */
    fun invoke(p1: Any?): Any? {
        return when (kind) {
            1 -> {
                p1 as DisposableEffectScope
                val _this = target as LazyDisposeTask
                // The task is enabled before its change callback fires, so the callback already
                // sees enabled as true; the ResetSingletonDisposable is what the effect hands
                // back.
                _this.enabled = true
                _this.enabledChangedCallback?.invoke()
                ResetSingletonDisposable(1)

            }
            2 -> {
                // p1 is only cast to Int, which throws for anything else, and the target is
                // returned whatever the index.
                p1 as Int
                target

            }
            3 -> {
                val measurer = target as ItemMeasurer
                // Measures the item at index p1 with the measurer's own stored constraints, so
                // every item measured this way gets the same constraints.
                measurer.measureItem(p1 as Int, measurer.constraints)

            }
            4 -> {
                // Drag handling for the list state: p1 is negated into scrollAmount, and the
                // return is the negation of what was actually consumed, so a drag that cannot be
                // used returns 0.
                val _this = target as ScrollState

                var scrollAmount = -(p1 as Float)
                var consumed = 0f
                // A negative amount needs canScrollForward and a positive one needs
                // canScrollBackward; if this check fails nothing changes and 0 is returned.
                if ((!(scrollAmount < 0f) || _this.canScrollForward()) && (!(scrollAmount > 0f) || _this.canScrollBackward())) {
                    // Any earlier drag must have left pendingScroll within half a pixel, otherwise
                    // Preconditions.fail is called before the new amount is added.
                    if (!(abs(_this.pendingScroll) <= 0.5f)) {
                        Preconditions.fail("entered drag with non-zero pending scroll")
                    }

                    _this.isDragging = true
                    _this.pendingScroll += scrollAmount
                    // Only movement above half a pixel is applied, rounded to whole pixels: a
                    // pending 2.6 gives offsetBy(3). Smaller amounts wait in pendingScroll for the
                    // next call.
                    if (abs(_this.pendingScroll) > 0.5f) {
                        val pending = _this.pendingScroll
                        val toScrollInt = Math.round(pending)
                        var previous: Slot? = null
                        // offsetBy tries to shift the current layout in place. If it returns null,
                        // or the approach slot exists and its own shift returns null, previous
                        // stays null and a full remeasure is forced instead.
                        val targetItem = (_this.layoutInfoState.value as Slot)
                            .offsetBy(toScrollInt, !_this.lookahead)
                        if (targetItem != null) {
                            val approach = _this.approachSlot
                            if (approach != null) {
                                val approachItem = approach.offsetBy(toScrollInt, true)
                                if (approachItem != null) {
                                    // When there is an approach slot, both it and the main slot
                                    // must shift, and the approach slot is replaced only when its
                                    // own shift succeeds.
                                    _this.approachSlot = approachItem
                                    previous = targetItem
                                }
                            } else {
                                previous = targetItem
                            }
                        } else {
                            previous = targetItem
                        }
                        if (previous != null) {
                            _this.applySlot(previous, _this.lookahead, true)
                            _this.invalidation.value = Unit
                            // onScrolled gets the part of the amount taken out of pendingScroll in
                            // this step, that is the pending value before minus the pending value
                            // after.
                            _this.onScrolled(pending - _this.pendingScroll, previous)
                        } else {
                            _this.remeasurement?.forceRemeasure()
                            _this.onScrolled(pending - _this.pendingScroll, _this.currentSlot())
                        }
                    }
                    // Anything still above half a pixel could not be used, so it is taken off the
                    // consumed amount and pendingScroll is reset. Example: scrollAmount -10 with
                    // -3 left gives consumed -7, and the call returns 7.
                    if (!(abs(_this.pendingScroll) <= 0.5f)) {
                        scrollAmount -= _this.pendingScroll
                        _this.pendingScroll = 0f
                    }
                    consumed = scrollAmount
                }
                -consumed


            }
            5 -> {
                (target as Holder).itemAt(p1 as Int)

            }
            6 -> {
                val _this = target as Scroll2State

                // Same drag steps as kind 4, run against the grid state and its Slot2 layout.
                var scrollAmount = -(p1 as Float)
                var consumed = 0f
                if ((!(scrollAmount < 0f) || _this.canScrollForward()) && (!(scrollAmount > 0f) || _this.canScrollBackward())) {
                    if (!(abs(_this.pendingScroll) <= 0.5f)) {
                        Preconditions.fail("entered drag with non-zero pending scroll")
                    }

                    _this.pendingScroll += scrollAmount
                    // As in kind 4, the movement is rounded to whole pixels only once
                    // pendingScroll passes half a pixel.
                    if (abs(_this.pendingScroll) > 0.5f) {
                        val toScroll = _this.pendingScroll
                        val toScrollInt = toScroll.roundToInt()
                        var previous: Slot2? = null
                        val targetItem = (_this.layoutInfoState.value as Slot2)
                            .offsetBy(toScrollInt, !_this.lookahead)
                        if (targetItem != null) {
                            val approach = _this.approachSlot
                            if (approach != null) {
                                val approachItem = approach.offsetBy(toScrollInt, true)
                                if (approachItem != null) {
                                    _this.approachSlot = approachItem
                                    previous = targetItem
                                }
                            } else {
                                previous = targetItem
                            }
                        } else {
                            previous = targetItem
                        }
                        if (previous != null) {
                            _this.applySlot(previous, _this.lookahead, true)
                            _this.invalidation.value = Unit
                            _this.onScrolled(toScroll - _this.pendingScroll, previous)
                        } else {
                            _this.remeasurement?.forceRemeasure()
                            _this.onScrolled(toScroll - _this.pendingScroll, _this.currentSlot())
                        }
                    }
                    if (!(abs(_this.pendingScroll) <= 0.5f)) {
                        scrollAmount -= _this.pendingScroll
                        _this.pendingScroll = 0f
                    }
                    consumed = scrollAmount
                }
                -consumed


            }
            7 -> {
                p1 as DisposableEffectScope
                // Returns a StateDisposable of kind 2 that wraps the item state holder; kinds 8
                // and 18 wrap their targets the same way with kinds 4 and 8.
                StateDisposable(2, target as ItemStateHolder)

            }
            8 -> {
                p1 as DisposableEffectScope
                StateDisposable(4, target as PinnedItemHolder)

            }
            // A missing route accepts everything, because a null target gives null != false, which
            // is true; only an explicit false from accepts rejects p1.
            9 -> {
                (target as Route?)?.accepts(p1) != false

            }
            10 -> {
                // Adds the prefetch state of each prefetch node to the list held by the ValueRef,
                // creating the list on the first node. SkipSubtreeAndContinueTraversal keeps nodes
                // below this one out of the walk.
                val node = ((p1 as TraversalNode) as PrefetchStateNode).prefetchState
                val _this = target as ValueRef

                var states = _this.value as MutableList<Any?>?
                if (states != null) {
                    states.add(node)
                } else {
                    states = mutableListOf(node)
                }
                _this.value = states

                LayoutResult.SkipSubtreeAndContinueTraversal

            }
            // Publishes a cursor handle under the handle-info key, at the handle's current
            // position with Middle placement.
            11 -> {
                (p1 as PropertyReceiver)
                    .set(CursorKind.handleInfoKey, ItemPosition(
                    ClickKind.Cursor,
                    (target as HandleState).position(),
                    Placement.Middle,
                    true
                ))
                Unit

            }
            12 -> {
                // Moves the slider offset by p1, clamps the result to 0..maximum and returns the
                // delta actually applied. Example: offset 90, maximum 100 and p1 25 give delta 10
                // and offset 100; p1 -95 gives delta -90 and offset 0.
                val _this = target as SliderState

                var delta = p1 as Float
                val offset = _this.offset
                val next = offset.floatValue + delta
                val max = _this.maximum


                when {
                    next > max.floatValue -> {
                        delta = max.floatValue - offset.floatValue
                    }

                    next < 0f -> {
                        delta = -offset.floatValue
                    }
                }

                offset.floatValue = offset.floatValue + delta
                delta

            }
            14 -> {
                val drawScope = p1 as PaintScope
                val canvas = drawScope.drawContext.canvas
                // The packed size holds the width as float bits in its upper 32 bits and the
                // height in its lower 32. Both are truncated to whole pixels, so a width of 100.7
                // draws into bounds 100 wide.
                val width = Float.fromBits((drawScope.size shr 32).toInt()).toInt()
                val height = Float.fromBits((0xffffffffL and drawScope.size).toInt()).toInt()

                (target as Drawable).apply {
                    // Bounds are set again on every draw so the drawable fills the current size
                    // before it draws on the native canvas behind the draw scope.
                    setBounds(0, 0, width, height)
                    draw(DrawCommand.nativeCanvas(canvas))
                }
                Unit

            }
            15 -> {
                val menuBuilder = p1 as MenuBuilder
                val node = target as ContextMenuNode
                // Builds the menu through the node's onBuild, passing the menu local as read at
                // the node's place in the tree when the call is made.
                node.onBuild.invoke(menuBuilder, LayoutUtils.currentValueOf(node, UiLocals.menuLocal))
                Unit

            }
            16 -> {
                (p1 as (Any?) -> Any?).invoke(target as MenuBuilder)
                Unit

            }
            // Traversal callback for the text context menu key. Any other node type attached to
            // the key throws; otherwise the node's menuData goes to the captured lambda and true
            // is returned.
            17 -> {
                val node = p1 as TraversalNode
                if (node !is TextContextMenuDataNode) {
                    throw IllegalStateException("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.")
                }
                (target as MultiCaseLambda).invoke(node.menuData)
                true

            }
            18 -> {
                p1 as DisposableEffectScope
                StateDisposable(8, target as DrawArg)

            }
            19 -> {
                (target as CoordinatesTracker).update(p1 as Coordinates)
                Unit

            }
            20 -> {
                // Places every item at (0, 0), so they all share the origin. The list size is read
                // once before the loop.
                val scope = p1 as PlacingScope
                val items = target as ArrayList<*>
                val size = items.size
                for (i in 0 until size) {
                    PlacingScope.place(scope, items[i] as PlacedItem, 0, 0)
                }
                Unit

            }
            21 -> {
                // The density argument is not used; the result comes from calling the captured
                // function, which must return an OffsetBox.
                p1 as ScreenDensity
                (target as () -> Any?).invoke() as OffsetBox

            }
            22 -> {
                (target as y_2).z(p1

                )
                Unit

            }
            23 -> {
                // Runs when the effect job ends, with p1 as its failure cause or null; the
                // shutdown CancellationException carries that cause.
                val _this = target as Recomposer
                val cause = p1 as Throwable?
                val shutDownException = CancellationException("Recomposer effect job completed")
                    .apply { initCause(cause) }
                // Synchronized on _this.b. If _this.c holds a job, the state becomes ShuttingDown,
                // the job is cancelled with the exception and an IndexedCallback of kind 15 is
                // attached to its completion. Otherwise the exception goes into _this.d and the
                // state becomes ShutDown at once.
                synchronized(_this.b) {
                    val job = _this.c
                    if (job != null) {
                        _this.t.value = Recomposer.State.ShuttingDown
                        job.cancel(shutDownException)
                        _this.q = null
                        job.invokeOnCompletion(IndexedCallback(_this, 15, cause))
                    } else {
                        _this.d = shutDownException
                        _this.t.value = Recomposer.State.ShutDown
                    }
                }
                Unit

            }
            24 -> {
                // A CounterHolder has a read recorded with the value 4 before it joins the set;
                // any other value is only added.
                if (p1 is CounterHolder) p1.recordRead(4)
                (target as GlobalObjectSet).add(p1)
                Unit

            }
            25 -> {
                // Resolves a copy of the request with its first field set to null, keeping spec,
                // variant, style and mode, and returns the result's value.
                val s = p1 as ResolveRequest

                (target as Resolver).resolve(
                    ResolveRequest(
                        null,
                        s.spec,
                        s.variant,
                        s.style,
                        s.mode
                    )
                ).value

            }
            26 -> {
                val _this = target as e_2
                val index = p1 as Int
                _this.e[index] + ": " + (_this.f[index].c())

            }
            // A missing registry accepts everything; otherwise its accepts result decides.
            27 -> {
                (target as Callback).registry?.accepts(p1) ?: true

            }
            28 -> recordChange(p1)
            else -> {
                // The last branch, for kinds 0, 13 and any kind not listed: both values are only
                // cast, which throws for other types, and Unit is returned.
                p1 as ClassSerialDescriptorBuilder
                target as L_2

                Unit
            }
        }
    }

    /**
     * Records a read for the observer's current scope while holding its lock. currentMap and
     * currentScope must both be set, or the !! throws.
     */
    private fun recordChange(it: Any?): Any? {
        val _this = target as StateObserver
        synchronized(_this.lock) {
            val i = _this.currentMap!!
            val b = i.currentScope!!
            val d = i.currentToken
            var c2 = i.currentReads
            // The read counts for the scope are created on first use and stored both as
            // currentReads and in scopeReads under the scope, so later reads in that scope reuse
            // them.
            if (c2 == null) {
                c2 = ReadCounts()
                i.currentReads = c2
                i.scopeReads.set(b, c2)
            }

            i.recordRead(it, d, b, c2)
        }
        return Unit
    }
}
