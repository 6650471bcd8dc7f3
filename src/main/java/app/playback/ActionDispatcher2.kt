/*
 * Dispatches one-argument callbacks by an integer kind, where each branch casts its input and the
 * three captured fields to the types it expects. Kinds 0, 8 and 10 end by passing a value to a
 * captured function, after saving preferences, deriving a settings copy or updating a state. Kinds
 * 1 and 2 write Compose states, and kind 7 builds, configures and starts an MpvView for a clip
 * list, then stores it in a state. A field holding the wrong type fails at its cast, and an
 * unhandled kind throws IllegalStateException.
 */
package app.playback

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.background.ContentType
import app.playback2.PlaybackSettings
import app.playback3.ClipPlay
import app.playback3.setMpvString
import app.settings.PlexPreferences
import io.github.solrivo.libmpvkt.HwdecMode
import io.github.solrivo.libmpvkt.LoadFileMode
import io.github.solrivo.libmpvkt.view.MpvOptions
import io.github.solrivo.libmpvkt.view.MpvView
import tv.soldefen.plex.model.Metadata

/**
 * Single-argument callback shared by several call sites; [kind] selects the behaviour
 * and the three captured values are interpreted per kind.
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher2 : Function1<Any?, Any?> {
    /**
     * Fixed per instance: the two typed constructors set 1 and 2, and any other value comes from
     * the general constructor.
     */
    val kind: Int
    val parentId: Any?
    val state: Any?
    val dispatcher: Any?

    constructor(state: MutableState<*>, dispatcher: MutableState<*>, parentId: MutableState<*>) {
        kind = 1
        this.state = state
        this.dispatcher = dispatcher
        this.parentId = parentId
    }

    /**
     * General constructor for the kinds whose captured values are not all states, such as
     * preferences, a mode string, a map or a settings object.
     */
    constructor(dispatcher: Any?, parentId: Any?, state: Any?, kind: Int) {
        this.kind = kind
        this.dispatcher = dispatcher
        this.parentId = parentId
        this.state = state
    }

    /**
     * Captures the item a bitmap was requested for, so kind 2 can tell whether the result still
     * applies.
     */
    constructor(dispatcher: Metadata, state: MutableState<*>, parentId: MutableState<*>) {
        kind = 2
        this.dispatcher = dispatcher
        this.state = state
        this.parentId = parentId
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val s = p1 as PlaybackSettings
                val p = dispatcher as PlexPreferences
                // Every field is written in one editor batch, with enum fields stored by their
                // name.
                p.prefs.edit()
                    .putString("ui", s.uiLanguage)
                    .putString("audio", s.audioLanguage)
                    .putString("sub", s.subtitleLanguage)
                    .putString("aspect", s.aspect.name)
                    .putString("engine", s.engine.name)
                    .putString("player", s.player.name)
                    .putInt("trailers", s.trailerCount)
                    .putString("compat", s.compatMode)
                    .putString("mpv_mode", s.mpvMode)
                    .putBoolean("format_fix", s.formatFix)
                    .apply()
                // Any compat mode other than "auto" drops the saved per-title list. Both edits use
                // apply(), which writes asynchronously, and getPlaybackSettings() then reads the
                // values already committed in memory.
                if (s.compatMode != "auto") p.prefs.edit().remove("compat_titles").apply()
                (state as MutableState<Any?>).value = p.getPlaybackSettings()
                (parentId as Function1<Any?, Any?>).invoke(s.uiLanguage)
                Unit
            }
            // Changing the content type clears the dispatcher state to null and the parentId state
            // to an empty Metadata list.
            1 -> {
                val t = p1 as ContentType
                (state as MutableState<Any?>).value = t
                (dispatcher as MutableState<Any?>).value = null
                (parentId as MutableState<Any?>).value = emptyList<Metadata>()
                Unit
            }
            2 -> {
                val bmp = p1 as Bitmap
                // The bitmap is applied only when the state still holds an item with the captured
                // ratingKey, so a result that arrives after the state has moved on is dropped.
                val current = (state as MutableState<Any?>).value as Metadata?
                if (current?.ratingKey == (dispatcher as Metadata).ratingKey) {
                    (parentId as MutableState<Any?>).value = bmp
                }
                Unit
            }
            7 -> {
                val context = p1 as Context
                val view = MpvView(context)
                val arg = dispatcher as String
                // Only "normal" uses a texture surface, while "direct", "light" and any other
                // value use a plain Surface.
                val surfaceType = if (arg == "normal") {
                    io.github.solrivo.libmpvkt.view.SurfaceType.Texture
                } else {
                    io.github.solrivo.libmpvkt.view.SurfaceType.Surface
                }
                view.initialize(
                    MpvOptions(
                        surfaceType = surfaceType,
                        hwdecMode = HwdecMode.MediacodecCopy,
                        videoOpt = "fast"
                    )
                )
                // Subtitle styling is set for every mode, before any mode-specific options.
                view.setMpvString("sub-color", "#FFFFFFFF")
                view.setMpvString("sub-back-color", "#A6000000")
                view.setMpvString("sub-border-style", "background-box")
                view.setMpvString("sub-border-color", "#FF000000")
                view.setMpvString("sub-border-size", "1")
                view.setMpvString("sub-ass-override", "force")

                // "direct" decodes with mediacodec into embedded output, and "light" allows a copy
                // fallback and turns off costlier scaling and processing. Any other value keeps
                // only the initialize options.
                if (arg == "direct") {
                    view.setMpvString("hwdec", "mediacodec")
                    view.setMpvString("vo", "mediacodec_embed")
                } else if (arg == "light") {
                    view.setMpvString("hwdec", "mediacodec,mediacodec-copy")
                    view.setMpvString("scale", "bilinear")
                    view.setMpvString("dscale", "bilinear")
                    view.setMpvString("cscale", "bilinear")
                    view.setMpvString("tone-mapping", "clip")
                    view.setMpvString("hdr-compute-peak", "no")
                    view.setMpvString("interpolation", "no")
                    view.setMpvString("deband", "no")
                    view.setMpvString("sigmoid-upscaling", "no")
                    view.setMpvString("correct-downscaling", "no")
                }

                val list = parentId as List<ClipPlay>

                // The first non-blank token found in the clip URLs is sent as a request header.
                var rawToken = ""
                for (c in list) {
                    // With an empty default, a URL without the parameter yields "", and
                    // substringBefore keeps the whole tail when no "&" follows, so
                    // "...?X-Plex-Token=ab%3D" gives "ab%3D".
                    var v = c.url.substringAfter("X-Plex-Token=", "").substringBefore("&")
                    if (v.isNotBlank()) {
                        rawToken = v
                        break
                    }
                }

                if (rawToken.isNotBlank()) {
                    // The token is percent-decoded, so "ab%3D" becomes "ab=" in the header.
                    val tokenVal = java.net.URLDecoder.decode(rawToken, Charsets.UTF_8.name())
                    // If view.mpv is null, no header is set and playback goes on without it.
                    view.mpv?.set(io.github.solrivo.libmpvkt.MpvProperties.httpHeaderFields, listOf("X-Plex-Token: $tokenVal"))
                }

                // The header is set before any file loads, the first clip replaces the playlist
                // and the rest are appended, and an empty list loads nothing.
                list.forEachIndexed { i, c ->
                    view.playFile(c.url, if (i == 0) LoadFileMode.Replace else LoadFileMode.Append)
                }

                view.setPaused(false)
                view.isFocusable = false
                view.isFocusableInTouchMode = false

                (state as MutableState<Any?>).value = view
                view
            }
            8 -> {
                val v = p1 as String
                // Reverse lookup that finds the first key whose value equals the chosen label. An
                // unmatched label falls back to "auto", and only the key "on" sets compat to true.
                val entry = (dispatcher as Map<*, *>).entries.firstOrNull { it.value == v }
                val lang = (entry?.key as String?) ?: "auto"
                val forced = lang == "on"
                val parsed = state as PlaybackSettings
                val parent = parsed.copy(compatMode = lang, compat = forced)
                (parentId as Function1<Any?, Any?>).invoke(parent)
                Unit
            }
            10 -> {
                val sc = p1 as ContentType
                val cur = dispatcher as ContentType
                // When the chosen type differs from the captured one, the state is set back to the
                // captured type, not the new one, before the callback receives the new type.
                if (sc != cur) {
                    (state as MutableState<Any?>).value = cur
                }
                (parentId as Function1<Any?, Any?>).invoke(sc)
                Unit
            }
            else -> error("ActionDispatcher2 kind $kind")
        }
    }
}
