package app.playback

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.gestures.Orientation
import app.background.SearchScreen
import app.cast.ui.preferredLanguages
import app.playback3.AudioChoice
import app.playback3.isSameLanguage
import app.plex.PlexClient
import app.plex.PlexInvite
import app.ui.support.UiHelpers
import java.util.regex.Pattern
import tv.soldefen.plex.model.Metadata

internal class MapperFunction(private val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = when (caseIndex) {
        0 -> Unit
        1 -> (v as Metadata).ratingKey
        2 -> {
            (v as l4.f_2).c = true
            Unit
        }
        // v must be a list of two numbers, which are truncated to Int.
        3 -> v!!.let { val l = v as List<*>; F.B_2(((l[0] as Number).toInt()), ((l[1] as Number).toInt())) }
        4 -> v!!.let { val l = v as List<*>; G.y_2(((l[0] as Number).toInt()), ((l[1] as Number).toInt())) }
        5 -> emptyList<Any>()
        6 -> -1
        7 -> {
            (v as l4.f_2).apply { c = true; d = true; g = true }
            Unit
        }
        8 -> v!!.let {
            val m = v as MatchResult
            val first = m.groupValues[1]
            val attrs = PlexClient.parseAttributes(first)
            val id = attrs["id"]
            // Without an id attribute no invite is built and null is returned.
            if (id == null) null
            else {
                val serverMatcher = Pattern.compile("<Server\\b([^>]*)")
                val seq = m.groupValues[2] as CharSequence
                // Only the first <Server tag in group 2 is read. If it is missing, the source
                // title is empty and the count is 0.
                val serverAttrs = UiHelpers.findMatchResult(serverMatcher.matcher(seq), 0, seq)?.let { a -> PlexClient.parseAttributes(a.groupValues[1]) }
                // Blank friendlyName and username are skipped. Email is used as given, even when
                // blank, and the name is "" only when all are absent.
                val name = attrs["friendlyName"]?.takeIf { !it.isBlank() }
                    ?: attrs["username"]?.takeIf { !it.isBlank() } ?: attrs["email"] ?: ""
                PlexInvite(
                    machineIdentifier = id,
                    title = name,
                    email = attrs["email"] ?: "",
                    isFriend = attrs["friend"] == "1",
                    isHome = attrs["home"] == "1",
                    isServer = attrs["server"] == "1",
                    sourceTitle = serverAttrs?.get("name") ?: "",
                    librarySectionCount = serverAttrs?.get("numLibraries")?.toIntOrNull() ?: 0,
                )
            }
        }
        9 -> {
            (v as l4.f_2).c = true
            Unit
        }
        10 -> Unit
        11 -> Unit
        // Deletes the character before the selection end, using emoji boundaries when available
        12 -> v!!.let {
            val ctx = v as V.U_2
            val txt = ctx.g.m
            // The low 32 bits of f hold the selection end.
            val end = (ctx.f and 0xffffffffL).toInt()
            val prev = if (end > 0) {
                val emoji = K.X_2.p()
                if (emoji == null) {
                    Character.offsetByCodePoints(txt, end, -1)
                } else {
                    // A negative emoji result falls back to stepping back one code point. At end 0
                    // there is nothing to delete, so the result is null.
                    emoji.b(txt, end - 1).let { if (it < 0) Character.offsetByCodePoints(txt, end, -1) else it }
                }
            } else {
                -1
            }
            // The first argument is the distance back from the end. For example, end 5 and prev 3
            // give 2.
            if (prev == -1) null else b1.e_2((ctx.f and 0xffffffffL).toInt() - prev, 0)
        }
        // Deletes the character after the selection end
        13 -> v!!.let {
            val ctx = v as V.U_2
            val txt = ctx.g.m
            val next = K.X_2.l(txt, (ctx.f and 0xffffffffL).toInt())
            // When there is no following character (-1), the result is null.
            if (next == -1) null else b1.e_2(0, next - (ctx.f and 0xffffffffL).toInt())
        }
        14 -> (v as V.U_2).e()?.let { b1.e_2((v.f and 0xffffffffL).toInt() - it.toInt(), 0) }
        15 -> (v as V.U_2).d()?.let { b1.e_2(0, it.toInt() - (v.f and 0xffffffffL).toInt()) }
        16 -> (v as V.U_2).c()?.let { b1.e_2((v.f and 0xffffffffL).toInt() - it.toInt(), 0) }
        17 -> (v as V.U_2).b()?.let { b1.e_2(0, it.toInt() - (v.f and 0xffffffffL).toInt()) }
        18 -> v!!.let {
            val l = v as List<*>
            val orientation = if (l[1] as Boolean) Orientation.Vertical else Orientation.Horizontal
            K.A0_2(orientation, l[0] as Float)
        }
        // Own activities are always kept; others only when exported and permitted
        19 -> (v as Context).run {
            val intent = Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain")
            val pm = this.packageManager
            val list = pm.queryIntentActivities(intent, 0)
            list.filter { it.activityInfo.let { ai ->
                val pkg = ai.packageName
                val self = this.packageName
                // A result of 0 from checkSelfPermission means granted.
                val match = self == pkg || ai.exported && (ai.permission == null || checkSelfPermission(ai.permission!!) == 0)
                match
            } }
        }
        // An empty string throws NoSuchElementException.
        20 -> (v as String).first().toString().uppercase()
        // Languages missing from preferredLanguages map to 50 instead of -1.
        21 -> preferredLanguages.indexOf(v as String).let { if (it < 0) 50 else it }
        22 -> v as String
        23 -> (v as Metadata).ratingKey
        // A blank language shows as "?", so id 2 with no language gives "#2=?".
        24 -> (v as AudioChoice).let { "#" + it.id + "=" + if (it.language.isBlank()) "?" else it.language }
        25 -> (v as S1.q_2).d.let { isSameLanguage(it, "fr") }
        26 -> (v as Throwable).cause
        // This gives one "key:lang" line per language in the set.
        27 -> (v as Map.Entry<*, *>).let { val k = it.key as String; (it.value as Set<*>).joinToString("\n") { lang -> "$k:$lang" } }
        28 -> (v as Pair<*, *>).second.let { (it as Metadata).title.let { t -> SearchScreen.normalizeText(t) } }
        else -> (v as Metadata).ratingKey
    }
}
