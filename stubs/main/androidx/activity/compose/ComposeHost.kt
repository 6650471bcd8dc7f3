// Stand-in for androidx.activity.compose.setContent (Android's Compose is not served here): the
// content runs in a headless Compose Desktop scene of 1280x720 hosted by the Activity. Android key
// events go in as Compose key events, frames are rendered after each change, unconsumed DPAD keys
// move focus and an unconsumed BACK goes to back handlers, then to the Activity.
package androidx.activity.compose

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.Choreographer
import android.view.KeyEvent as AndroidKeyEvent
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import java.io.File


/**
 * A headless Compose Desktop scene hosted by an Activity. Coroutines (LaunchedEffect, delay) run on
 * Dispatchers.Main = the Android main Looper; a frame is rendered via Choreographer after any snapshot
 * change or key, and again every 16 ms while the scene stays invalid (animations). Under Robolectric
 * all of it follows the looper's virtual clock: shadowOf(getMainLooper()).idleFor(...).
 */
class ComposeHost(val activity: Activity, width: Int, height: Int, content: @Composable () -> Unit) :
    Choreographer.FrameCallback {
    private var focusManager: FocusManager? = null
    private val awtSource = object : java.awt.Component() {}
    /** BACK goes to Dialog/Popup/BackHandler through androidx.navigationevent; unhandled -> Activity default. */
    private var backFellThrough = false
    private var backDownConsumed = false
    private val backInput = DirectNavigationEventInput()
    private val back = object : NavigationEventDispatcherOwner {
        override val navigationEventDispatcher = NavigationEventDispatcher(onBackCompletedFallback = { backFellThrough = true })
            .also { it.addInput(backInput) }
    }
    // declared after the fields above: the first composition runs inside this constructor
    val scene = ImageComposeScene(width, height, Density(activity.resources.displayMetrics.density),
        Dispatchers.Main) {
        focusManager = LocalFocusManager.current
        CompositionLocalProvider(LocalContext provides activity, LocalNavigationEventDispatcherOwner provides back, content = content)
    }
    private val choreographer = Choreographer.getInstance()
    private val applyObserver = Snapshot.registerApplyObserver { _, _ -> scheduleFrame() }
    private var open = true
    private var framePending = false
    private var lastFrameNanos = 0L
    var image: Image? = null; private set

    init { render(SystemClock.uptimeMillis() * 1_000_000) }

    fun scheduleFrame() = synchronized(this) {
        if (open && !framePending) { framePending = true; choreographer.postFrameCallbackDelayed(this, 16) }
    }

    override fun doFrame(frameTimeNanos: Long) {
        synchronized(this) { framePending = false }
        if (!open) return
        render(frameTimeNanos)
        if (scene.hasInvalidations()) scheduleFrame()
    }

    fun render(nanos: Long = lastFrameNanos): Image {
        lastFrameNanos = maxOf(nanos, lastFrameNanos)
        // The previous frame's native pixels are freed now rather than at some later GC.
        return scene.render(lastFrameNanos).also { image?.close(); image = it }
    }

    /**
     * Android key -> Compose key; the Android event is kept as its nativeEvent (androidKeyEvent). Compose Desktop moves
     * focus on Tab only, so an unconsumed DPAD key-down moves focus here, as Android's Compose does;
     * an unconsumed BACK key-up completes a back navigation event.
     */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    fun dispatchKey(e: AndroidKeyEvent): Boolean {
        // Text from a keyboard arrives as characters; Compose Desktop's text fields take AWT typed events.
        if (e.action == AndroidKeyEvent.ACTION_MULTIPLE && e.keyCode == AndroidKeyEvent.KEYCODE_UNKNOWN) {
            val typed = e.characters.orEmpty().map { c ->
                val awt = java.awt.event.KeyEvent(awtSource, java.awt.event.KeyEvent.KEY_TYPED, e.eventTime, 0,
                    java.awt.event.KeyEvent.VK_UNDEFINED, c)
                scene.sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.Unknown, c.code, nativeEvent = awt))
            }
            scheduleFrame()
            return typed.any { it }
        }
        val key = when (e.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_UP -> Key.DirectionUp
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> Key.DirectionDown
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> Key.DirectionLeft
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> Key.DirectionRight
            AndroidKeyEvent.KEYCODE_DPAD_CENTER -> Key.DirectionCenter
            AndroidKeyEvent.KEYCODE_ENTER -> Key.Enter
            AndroidKeyEvent.KEYCODE_BACK -> Key.Back
            AndroidKeyEvent.KEYCODE_DEL -> Key.Backspace
            AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> Key.MediaPlayPause
            AndroidKeyEvent.KEYCODE_MEDIA_PLAY -> Key.MediaPlay
            AndroidKeyEvent.KEYCODE_MEDIA_PAUSE -> Key.MediaPause
            AndroidKeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> Key.MediaFastForward
            AndroidKeyEvent.KEYCODE_MEDIA_REWIND -> Key.MediaRewind
            AndroidKeyEvent.KEYCODE_MENU -> Key.Menu
            else -> return false
        }
        val type = if (e.action == AndroidKeyEvent.ACTION_UP) KeyEventType.KeyUp else KeyEventType.KeyDown
        // As on Android TV, the DPAD moves focus out of a text field instead of its cursor.
        val direction = when (key) {
            Key.DirectionUp -> FocusDirection.Up
            Key.DirectionDown -> FocusDirection.Down
            Key.DirectionLeft -> FocusDirection.Left
            Key.DirectionRight -> FocusDirection.Right
            else -> null
        }
        if (direction != null && editorFocused()) {
            if (type == KeyEventType.KeyDown) focusManager?.moveFocus(direction)
            scheduleFrame()
            return true
        }
        var consumed = scene.sendKeyEvent(KeyEvent(key, type, nativeEvent = e))
        // As on Android, a BACK whose key-down the content consumed is not a back navigation.
        if (key == Key.Back && type == KeyEventType.KeyDown) backDownConsumed = consumed
        if (!consumed && key == Key.Back && type == KeyEventType.KeyUp && !backDownConsumed) {
            backFellThrough = false; backInput.backCompleted(); consumed = !backFellThrough
        }
        if (!consumed && type == KeyEventType.KeyDown && direction != null) {
            consumed = focusManager?.moveFocus(direction) == true
        }
        scheduleFrame()
        return consumed
    }

    private fun editorFocused(): Boolean {
        fun walk(n: SemanticsNode): Boolean =
            (n.config.getOrNull(SemanticsProperties.Focused) == true && n.config.contains(SemanticsProperties.EditableText)) ||
                n.children.any(::walk)
        return scene.semanticsOwners.any { walk(it.unmergedRootSemanticsNode) }
    }

    fun texts(): List<String> = buildList {
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { add(it.text) }
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
            n.children.forEach(::walk)
        }
        scene.semanticsOwners.forEach { walk(it.unmergedRootSemanticsNode) }
    }

    fun writePng(file: File) {
        val data = render().encodeToData(EncodedImageFormat.PNG) ?: error("PNG encoding failed")
        file.parentFile?.mkdirs(); file.writeBytes(data.bytes)
    }

    fun close() { if (open) { open = false; applyObserver.dispose(); scene.close() } }
}

/** The focused Android View of the Activity; forwards keys into the scene. */
class ComposeHostView(context: Context, val host: ComposeHost) : View(context) {
    init { isFocusable = true; isFocusableInTouchMode = true }
    override fun dispatchKeyEvent(event: AndroidKeyEvent) = host.dispatchKey(event) || super.dispatchKeyEvent(event)
    override fun onDetachedFromWindow() { host.close(); super.onDetachedFromWindow() }
}

val Activity.composeHost: ComposeHost? get() = (findViewById<View>(android.R.id.content) as? android.view.ViewGroup)
    ?.let { (it.getChildAt(0) as? ComposeHostView)?.host }

/** Same shape as androidx.activity.compose.setContent, with a fixed scene size in pixels. */
fun Activity.setContent(width: Int = 1280, height: Int = 720, content: @Composable () -> Unit) {
    composeHost?.close()
    val view = ComposeHostView(this, ComposeHost(this, width, height, content))
    setContentView(view)
    view.requestFocus()
}
