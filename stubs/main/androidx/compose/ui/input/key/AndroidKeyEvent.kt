// Bridge for Android's Compose KeyEvent.nativeKeyEvent, which there is the android.view.KeyEvent (its
// repeat count, its long-press flag): on Compose Desktop nativeKeyEvent is Compose's own event, whose
// nativeEvent is the Android event that the host (ComposeHost.dispatchKey) sent.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui.input.key

val KeyEvent.androidKeyEvent: android.view.KeyEvent?
    get() = (nativeKeyEvent as? InternalKeyEvent)?.nativeEvent as? android.view.KeyEvent
