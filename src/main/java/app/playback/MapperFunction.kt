/*
 * Dispatches on caseIndex to one of many unrelated mappings. These include reading a Metadata
 * rating key, configuring a JsonBuilder, building a PlexInvite from a regex match, listing
 * text-processing activities, ranking languages, and formatting audio choices and cache lines.
 * Each case casts its argument to the type it expects, so a caller must pair an index with the
 * matching input. Any index without its own case falls to the rating-key mapping.
 */
package app.playback

import android.content.Context
import android.content.Intent
import androidx.media3.common.Format
import app.background.normalize
import app.cast.ui.preferredLanguages
import app.playback3.AudioChoice
import app.playback3.matchesLanguage
import app.plex.PlexClient
import app.plex.PlexInvite
import java.util.regex.Pattern
import kotlinx.serialization.json.JsonBuilder
import tv.soldefen.plex.model.Metadata

internal class MapperFunction(private val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = when (caseIndex) {
        0 -> Unit
        1 -> (v as Metadata).ratingKey
        2 -> {
            (v as JsonBuilder).ignoreUnknownKeys = true
            Unit
        }
        5 -> emptyList<Any>()
        6 -> -1
        7 -> {
            (v as JsonBuilder).apply { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }
            Unit
        }
        8 -> v!!.let {
            val m = v as MatchResult
            val first = m.groupValues[1]
            val attrs = PlexClient.parseAttributes(first)
            val id = attrs["id"]
            // Group 1 holds the invite's own attributes and group 2 is the text searched for a
            // Server element; an invite with no id maps to null.
            if (id == null) null
            else {
                val serverMatcher = Pattern.compile("<Server\\b([^>]*)")
                val seq = m.groupValues[2] as CharSequence
                val serverAttrs = serverMatcher.toRegex().find(seq, 0)?.let { a -> PlexClient.parseAttributes(a.groupValues[1]) }
                // The name falls back from a non-blank friendlyName to a non-blank username, then
                // to email, then to empty; for example friendlyName " " and username "u1" give
                // "u1".
                val name = attrs["friendlyName"]?.takeIf { !it.isBlank() }
                    ?: attrs["username"]?.takeIf { !it.isBlank() } ?: attrs["email"] ?: ""
                PlexInvite(
                    id = id,
                    name = name,
                    email = attrs["email"] ?: "",
                    friend = attrs["friend"] == "1",
                    home = attrs["home"] == "1",
                    server = attrs["server"] == "1",
                    serverName = serverAttrs?.get("name") ?: "",
                    libraries = serverAttrs?.get("numLibraries")?.toIntOrNull() ?: 0,
                )
            }
        }
        9 -> {
            (v as JsonBuilder).ignoreUnknownKeys = true
            Unit
        }
        10 -> Unit
        11 -> Unit
        // Own activities are always kept; others only when exported and permitted
        19 -> (v as Context).run {
            val intent = Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain")
            val pm = this.packageManager
            val list = pm.queryIntentActivities(intent, 0)
            list.filter { it.activityInfo.let { ai ->
                val pkg = ai.packageName
                val self = this.packageName
                // A checkSelfPermission result of 0 means the permission is granted.
                val match = self == pkg || ai.exported && (ai.permission == null || checkSelfPermission(ai.permission!!) == 0)
                match
            } }
        }
        20 -> (v as String).first().toString().uppercase()
        // The rank is the language's position in preferredLanguages; for example the third entry
        // gives 2, and an unlisted language gives 50.
        21 -> preferredLanguages.indexOf(v as String).let { if (it < 0) 50 else it }
        22 -> v as String
        23 -> (v as Metadata).ratingKey
        // For example id 3 with a blank language gives "#3=?".
        24 -> (v as AudioChoice).let { "#" + it.id + "=" + if (it.language.isBlank()) "?" else it.language }
        25 -> (v as Format).language.let { matchesLanguage(it, "fr") }
        26 -> (v as Throwable).cause
        // This gives one "key<TAB>lang" line per language in the set, the format PosterCache reads back.
        27 -> (v as Map.Entry<*, *>).let { val k = it.key as String; (it.value as Set<*>).joinToString("\n") { lang -> "$k\t$lang" } }
        // Only the pair's second element is read, and its title is passed through normalize.
        28 -> (v as Pair<*, *>).second.let { (it as Metadata).title.let { t -> normalize(t) } }
        else -> (v as Metadata).ratingKey
    }
}
