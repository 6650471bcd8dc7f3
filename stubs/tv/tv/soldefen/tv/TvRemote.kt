// The TV's part of the start (a stand-in for the device): runs MainActivity under Robolectric,
// presses the remote keys given in -Dkeys one by one and, after each, saves a PNG of the screen
// under target/screens/ and prints the texts on screen. Keys, comma-separated: UP DOWN LEFT RIGHT
// CENTER ENTER BACK PLAY_PAUSE MENU DEL, WAIT<ms> (lets time pass), TEXT:<text> or a single
// character (typed into the focused text field), LINK (links the latest plex.tv PIN to
// alice@example.com, as typing the code at plex.tv/link would; the app sees it at its next poll),
// SLOWAPK (the update host serves the APK in tenths, 300 ms apart, so the download's progress shows),
// HOLD<ms> (holds OK that long, as a remote does: repeated key-downs, the long press flagged).
// The TV's decoders are listed in its MediaCodecList (installDecoders).
// The stand-in servers (tv.soldefen.standin.StandIns) are started first.
package tv.soldefen.tv

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.activity.compose.composeHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import tv.soldefen.MainActivity
import tv.soldefen.standin.StandIns
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TvRemote {
    @Test
    fun run() {
        StandIns.start()
        StandIns.reset()
        installDecoders()
        // The controller's activity: a recreated one (new interface language) takes the next keys.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val keys = System.getProperty("keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        settle(controller.get(), 1000)
        show(controller.get(), 0, "start")
        keys.forEachIndexed { i, key ->
            val activity = controller.get()
            if (key.startsWith("TEXT:") || key.length == 1) {
                type(activity, key.removePrefix("TEXT:"))
                settle(activity, 200)
            } else if (key.startsWith("WAIT")) {
                settle(activity, key.removePrefix("WAIT").toLongOrNull() ?: 1000)
            } else if (key.uppercase() == "LINK") {
                StandIns.linkPin("alice@example.com")
                settle(activity, 600)
            } else if (key.uppercase().startsWith("HOLD")) {
                hold(activity, key.drop(4).toLongOrNull() ?: 3000)
                settle(activity, 600)
            } else if (key.uppercase() == "SLOWAPK") {
                StandIns.setUpdateApkDelay(300)
            } else {
                press(activity, keyCode(key))
                settle(activity, 600)
            }
            show(controller.get(), i + 1, key)
        }
    }

    companion object {
        fun keyCode(name: String): Int = when (name.uppercase()) {
            "CENTER", "OK" -> KeyEvent.KEYCODE_DPAD_CENTER
            "PLAY_PAUSE" -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            "UP", "DOWN", "LEFT", "RIGHT" -> KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + name.uppercase())
            else -> KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase())
        }

        /** The TV's decoders, as its MediaCodecList lists them: H.264, HEVC and VP9 video; AAC, AC3 and E-AC3 audio. */
        fun installDecoders() = listOf("video/avc", "video/hevc", "video/x-vnd.on2.vp9", "audio/mp4a-latm", "audio/ac3", "audio/eac3").forEach { mime ->
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            val builder = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
            if (mime.startsWith("video/")) builder.setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).setProfileLevels(arrayOf())
            val capabilities = builder.build()
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("tv.$mime").setIsEncoder(false).setCapabilities(capabilities).build())
        }

        fun press(activity: MainActivity, code: Int) {
            val t = SystemClock.uptimeMillis()
            activity.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))
            activity.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0))
        }

        /**
         * Holds OK for [ms] as a remote does: the key-down, then a repeated key-down every 50 ms with a
         * rising repeat count (the first one past the long-press timeout flagged FLAG_LONG_PRESS), then the key-up.
         */
        fun hold(activity: MainActivity, ms: Long) {
            val code = KeyEvent.KEYCODE_DPAD_CENTER
            val down = SystemClock.uptimeMillis()
            activity.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0))
            var longPress = false
            for (repeat in 1..(ms / 50).toInt()) {
                settle(activity, 50)
                val now = SystemClock.uptimeMillis()
                val flag = if (!longPress && now - down >= ViewConfiguration.getLongPressTimeout()) KeyEvent.FLAG_LONG_PRESS else 0
                longPress = longPress || flag != 0
                activity.dispatchKeyEvent(KeyEvent(down, now, KeyEvent.ACTION_DOWN, code, repeat, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flag))
            }
            activity.dispatchKeyEvent(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0))
        }

        fun type(activity: MainActivity, text: String) {
            activity.dispatchKeyEvent(KeyEvent(SystemClock.uptimeMillis(), text, 0, 0))
        }

        /** Lets [ms] of the app's clock pass, in steps, giving network threads real time too. */
        fun settle(activity: MainActivity, ms: Long) {
            repeat((ms / 50).toInt().coerceAtLeast(1)) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }

        fun show(activity: MainActivity, step: Int, key: String) {
            val host = activity.composeHost ?: return println("[$step $key] (écran fermé)")
            val png = File("target/screens/%02d-%s.png".format(step, key.lowercase()))
            host.writePng(png)
            println("[$step $key] ${png.path}")
            host.texts().forEach { println("    $it") }
        }
    }
}
