// Holds the library cases moved out of RunnableDispatcher (not compiled): emoji2 font loading, Compose ui internals (hover exit, out-of-frame executor, semantics, IME commands, content capture, scroll and change notifications), lifecycle ProcessLifecycleOwner, core ActivityRecreator, media3 (PlayerView, SurfaceTexture release).
package app.playback

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Trace
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.media3.ui.PlayerView
import app.activity.DeferredRunner
import app.activity.PostedRunner
import app.capture.CaptureEvent
import app.capture.ContentCaptureTracker
import app.capture.EventType
import app.common.Flags
import app.compose.LayoutOwner
import app.compose.SemanticsChecker
import app.counter.PendingCounter
import app.emoji.FontLoader
import app.emojidata.EmojiMetadata
import app.emojiload.LoaderCallback
import app.events.SemanticsController
import app.events.SemanticsEvent
import app.exo.PlayerListener
import app.keyboard.KeyboardController
import app.listen.ChangeListener
import app.media.TaskOwner
import app.observe.ObserverRegistry
import app.recreate.RecreateCallbacks
import app.recreate.RecreateHelper
import app.scroll.ScrollAnimator
import app.scroll.ScrollController
import app.scroll.ScrollHelper
import app.sync.CountdownGate
import app.tasks.RecreateTask
import app.textinput.InputCommand
import app.textinput.TextInputController
import app.tree.DispatchLambda
import app.typeface.FontFileReader
import app.typefacecompat.TypefaceSupport
import app.video.SurfaceTextureHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * casts it to, or run throws ClassCastException. Any kind above 24 treats the target as a View and
 * shows the soft keyboard for it.
 */
class RunnableDispatcherLibrary(
    val kind: Int,
    val target: Any?,
) : Runnable {

    /**
     * Always builds kind 24 around the owner, and kind 24 runs nothing; flag is not read.
     */
    constructor(owner: TaskOwner, flag: Int) : this(24, owner)

    /**
     * Dispatches on kind, and each case casts target to the type it needs. Kind 12 has no case of
     * its own and goes to the last branch with the kinds above 24.
     */
    override fun run() {
        when (kind) {
            0 -> (target as ScheduledAction).perform()
            1 -> {
                val loader = target as FontLoader
                // Returns at once when the loader has no callback, so no fetch is made.
                synchronized(loader.lock) { if (loader.callback == null) return }
                try {
                    // The fetch status must be 0. Any other status throws, and the catch below
                    // turns that into onError followed by complete().
                    val info = loader.fetchFonts()
                    val statusCode = info.statusCode
                    if (statusCode == 2) {
                        synchronized(loader.lock) {
                        }
                    }
                    if (statusCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + statusCode + ")")
                    }
                    // Each trace section is closed in a finally, so an exception during the build
                    // still closes it.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val metadata: EmojiMetadata = try {
                        val context = loader.context
                        val fonts = arrayOf(info)
                        LoaderCallback.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceSupport.builder.createFromFonts(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // The metadata needs both the typeface and the opened font file; if either
                        // is null, "Unable to open file." is thrown and reported through onError.
                        val buffer = FontFileReader.open(loader.context, info.path)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            EmojiMetadata(typeface, Flags.parseMetadata(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock, so one cleared since the start is
                    // skipped. complete() runs on both the success path and the failure path.
                    synchronized(loader.lock) { loader.callback?.onResult(metadata) }
                    loader.complete()
                } catch (error: Throwable) {
                    synchronized(loader.lock) { loader.callback?.onError(error) }
                    loader.complete()
                }
            }
            2 -> {
                // Sends the deferred hover exit. The pending flag is cleared first, and the stored
                // event must still be ACTION_HOVER_EXIT or this throws; only then is the event
                // dispatched.
                val hover = target as LayoutOwner
                hover.hoverExitPending = false
                val event = hover.previousMotionEvent!!
                if (event.actionMasked != MotionEvent.ACTION_HOVER_EXIT) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                hover.dispatchHover(event)
            }
            3 -> {
                val dispatcher = target as DispatchLambda
                Trace.beginSection("AndroidOwner:outOfFrameExecutor")
                try {
                    dispatcher.dispatch()
                } finally {
                    Trace.endSection()
                }
            }
            4 -> {
                val owner = target as SemanticsChecker
                Trace.beginSection("measureAndLayout")
                try {
                    // Layout is brought up to date before the semantics check so the check sees
                    // current positions. semanticsDirty is cleared only after both steps finish,
                    // so it stays set if either throws.
                    owner.measurer.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    owner.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                owner.semanticsDirty = false
            }
            5 -> ObserverRegistry.flush(target as ObserverRegistry)
            6 -> {
                val events = target as SemanticsController
                val root = events.currentRoot()
                // Sends the event on the current root, then flushes the scheduler in the same run.
                events.sendEvent(root, 1028, SemanticsEvent(root, 0x13, 0))
                events.scheduler.flush()
            }
            7 -> (target as ScrollController).updateScroll(false)
            8 -> (target as ScrollHelper).reset()
            9 -> (target as PlayerView).invalidate()
            10 -> {
                val lifecycle = target as androidx.lifecycle.B_2
                // ON_PAUSE is dispatched when lifecycle.m is 0, and ON_STOP when lifecycle.l is 0
                // and lifecycle.n is set. Since the first step sets n, both can fire in one run,
                // pause first.
                val resumed = lifecycle.m == 0
                val registry = lifecycle.q
                if (resumed) {
                    lifecycle.n = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (lifecycle.l == 0 && lifecycle.n) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    lifecycle.o = true
                }
            }
            11 -> {
                // Applies the queued commands as one batch. pending is cleared first; if this view
                // lacks focus while another text editor has it, the queue is dropped with no
                // change to the IME.
                val manager = target as TextInputController
                manager.pending = null
                val view = manager.view
                val commands = manager.queue
                if (!view.isFocused) {
                    val current = view.rootView.findFocus()
                    if (current != null && current.onCheckIsTextEditor()) {
                        commands.clear()
                        return
                    }
                }
                var restart: Boolean? = null
                var imeVisible: Boolean? = null
                // The last start or stop wins. Show and hide count only if no stop has come before
                // them since the last start. Example: [Start, HideKeyboard] restarts input and
                // hides the keyboard; [Stop, ShowKeyboard] ignores the show, hides the keyboard,
                // then restarts input.
                for (i in 0 until commands.size) {
                    val command = commands.content[i] as InputCommand
                    // 0 and 1 start or stop input; 2 and 3 show or hide the keyboard
                    when (command.ordinal) {
                        0 -> {
                            restart = true
                            imeVisible = true
                        }
                        1 -> {
                            restart = false
                            imeVisible = false
                        }
                        2, 3 -> if (restart != false) imeVisible = command == InputCommand.ShowKeyboard
                    }
                }
                commands.clear()
                val inputManager = manager.inputMethodHelper
                // On a start, input is restarted before the keyboard changes; on a stop, it is
                // restarted after.
                if (restart == true) {
                    (inputManager.imm.value as InputMethodManager)
                        .restartInput(inputManager.view as View)
                }
                if (imeVisible != null) {
                    if (imeVisible) {
                        (inputManager.keyboardHolder.value as KeyboardController).show()
                    } else {
                        (inputManager.keyboardHolder.value as KeyboardController).hide()
                    }
                }
                if (restart == false) {
                    (inputManager.imm.value as InputMethodManager)
                        .restartInput(inputManager.view as View)
                }
            }
            13 -> {
                val host = target as DeferredRunner
                // Runs the pending action once and then clears it, so a second run does nothing.
                val pending = host.pending
                if (pending != null) {
                    pending.run()
                    host.pending = null
                }
            }
            14 -> PostedRunner.flush(target as PostedRunner)
            15 -> (target as ScrollAnimator).start()
            16 -> countDown(target as CountdownGate)
            17 -> (target as ChangeListener).notifyChanged()
            18 -> (target as ChangeListener).notifyChanged()
            19 -> (target as DispatchLambda).dispatch()
            20 -> {
                // Works only when something has changed. Layout is updated, removed ids are
                // reported, appear events are sent from the semantics root, and the tracker is
                // flushed and reset. checkScheduled is cleared last so another check can be
                // scheduled.
                val detector = target as ContentCaptureTracker
                if (detector.isChanged()) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        detector.hoverHandler.measureAndLayout(true)
                        val removedAtMillis = detector.knownIds
                        val removedKeys = removedAtMillis.keys
                        val removedValues = removedAtMillis.metadata
                        // Metadata words are read as eight one-byte slots each; with fewer than
                        // two words, nothing is scanned.
                        val lastIndex = removedValues.size - 2
                        if (lastIndex >= 0) {
                            var blockIndex = 0
                            scan@ while (true) {
                                var block = removedValues[blockIndex]
                                // A word that fails this mask test is skipped whole. Otherwise
                                // each byte below 128 marks a used slot, whose key is at
                                // blockIndex * 8 + slot.
                                if ((((block.inv() shl 7) and block and -9187201950435737472L) != -9187201950435737472L)) {
                                    // Each word before lastIndex gives 8 slots. The word at
                                    // lastIndex gives 7, because (0).inv() ushr 31 is 1, and the
                                    // scan stops after it.
                                    val activeSlots = 8 - ((blockIndex - lastIndex).inv() ushr 31)
                                    for (slot in 0 until activeSlots) {
                                        if ((block and 0xFFL) < 128L) {
                                            val id = removedKeys[(blockIndex shl 3) + slot]
                                            // A known id missing from the current ids gets a
                                            // VIEW_DISAPPEAR event stamped with snapshotTime, and
                                            // the signal is triggered once for each such event.
                                            if (!detector.currentIds().contains(id)) {
                                                detector.events.add(
                                                    CaptureEvent(
                                                        id,
                                                        detector.snapshotTime,
                                                        EventType.VIEW_DISAPPEAR,
                                                        null,
                                                    ),
                                                )
                                                detector.signal.trigger(Unit)
                                            }
                                        }
                                        block = block shr 8
                                    }
                                    if (activeSlots != 8) break@scan
                                }
                                if (blockIndex == lastIndex) break@scan
                                blockIndex++
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            detector.sendAppear(detector.hoverHandler.getSemanticsOwner().getRootNode(), detector.rootSnapshot)
                        } finally {
                            Trace.endSection()
                        }
                        detector.flush(detector.currentIds())
                        detector.reset()
                        detector.checkScheduled = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }
            21 -> {
                val activity = target as Activity
                // A finishing activity is left alone; from API 28 on, the platform recreate is
                // called directly.
                if (!activity.isFinishing) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate()
                        return
                    }
                    // On API 26 and 27 the relaunch method must have been found, and on any API
                    // one of the two lifecycle methods must exist; otherwise the plain recreate at
                    // the end is used.
                    val legacyActivity = Build.VERSION.SDK_INT == 26 ||
                        Build.VERSION.SDK_INT == 27
                    val relaunch = RecreateHelper.relaunchMethod
                    if ((!legacyActivity || relaunch != null) &&
                        (RecreateHelper.lifecycleMethod != null || RecreateHelper.legacyLifecycleMethod != null)
                    ) {
                        try {
                            // The activity's token and main thread are read from reflected fields;
                            // if either is null, control falls through to the plain recreate.
                            val token = RecreateHelper.tokenField.get(activity)
                            val thread = RecreateHelper.mainThreadField.get(activity)
                            if (token != null && thread != null) {
                                val application = activity.application
                                val callbacks = RecreateCallbacks(activity)
                                // Lifecycle callbacks are registered and a kind 1 RecreateTask is
                                // posted before the relaunch. The kind 2 task is posted in
                                // finally, so it is queued even if the relaunch throws.
                                application.registerActivityLifecycleCallbacks(callbacks)
                                val handler = RecreateHelper.handler
                                handler.post(RecreateTask(callbacks, 1, token))
                                try {
                                    if (legacyActivity) {
                                        // On API 26 and 27 the relaunch method is invoked through
                                        // reflection on the thread object, with the token; other
                                        // APIs below 28 use activity.recreate().
                                        relaunch!!.invoke(
                                            thread,
                                            token,
                                            null,
                                            null,
                                            0,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false,
                                        )
                                    } else {
                                        activity.recreate()
                                    }
                                } finally {
                                    handler.post(
                                        RecreateTask(application, 2, callbacks),
                                    )
                                }
                                return
                            }
                        } catch (ignored: Throwable) {
                            // falls back to a plain recreate below
                        }
                    }
                    // Reached when a reflection step is missing, gives null, or throws.
                    activity.recreate()
                }
            }
            22 -> (target as PendingCounter).count--
            23 -> {
                val preview = target as SurfaceTextureHolder
                // The video surface is detached from each listener's player only while a surface
                // exists. Both the texture and the surface are then released and cleared, so a
                // second run finds them null and releases nothing.
                val surface = preview.surface
                if (surface != null) {
                    for (listener in preview.listeners as CopyOnWriteArrayList<PlayerListener>) {
                        listener.player.setVideoSurface(null)
                    }
                }
                preview.surfaceTexture?.release()
                surface?.release()
                preview.surfaceTexture = null
                preview.surface = null
            }
            24 -> {
                // nothing to run for this kind
            }
            else -> {
                // Kind 12 and every kind above 24 land here: target must be a View, and the soft
                // keyboard is requested for it with no flags.
                val view = target as View
                val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
                manager.showSoftInput(view, 0)
            }
        }
    }

    /**
     * Under the gate's lock, a finished gate ignores the call. Otherwise remaining is decremented:
     * reaching 0 calls finish(), and going below 0 calls fail with an IllegalStateException.
     * Example: with remaining 2, the first call leaves 1 and the second calls finish().
     */
    private fun countDown(gate: CountdownGate) {
        synchronized(gate.lock) {
            if (gate.finished) return
            if (--gate.remaining == 0L) gate.finish() else if (gate.remaining < 0L) {
                gate.fail(IllegalStateException())
            }
        }
    }
}
