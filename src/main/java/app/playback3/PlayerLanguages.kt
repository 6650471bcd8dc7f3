package app.playback3

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import java.util.Locale

/**
 * The two-letter code (ISO 639-1) of a language given by a code of two or three letters ("fra",
 * "fre", "fr-FR") or by its name in French or English ("Français", "English"); null stays null and
 * a language not found is returned lowercased.
 */
fun toIso639One(code: String?): String? {
    val text = code?.trim()?.lowercase(Locale.ROOT) ?: return null
    if (text.isEmpty()) return text
    val primary = text.split('-', '_', ' ', '(').first()
    if (primary.length == 2) return primary
    // Bibliographic codes that differ from the terminology codes Locale knows.
    val bibliographic = mapOf("fre" to "fr", "ger" to "de", "dut" to "nl", "chi" to "zh", "cze" to "cs", "gre" to "el", "per" to "fa", "rum" to "ro", "slo" to "sk", "arm" to "hy", "baq" to "eu", "ice" to "is", "mac" to "mk", "may" to "ms", "tib" to "bo", "wel" to "cy", "alb" to "sq", "bur" to "my", "geo" to "ka", "mao" to "mi")
    bibliographic[primary]?.let { return it }
    for (language in Locale.getISOLanguages()) {
        val locale = Locale(language)
        if (runCatching { locale.isO3Language }.getOrNull() == primary) return language
        if (locale.getDisplayLanguage(Locale.FRENCH).lowercase(Locale.ROOT) == primary ||
            locale.getDisplayLanguage(Locale.ENGLISH).lowercase(Locale.ROOT) == primary) return language
    }
    return primary
}

/** [toIso639One] of this text, "" for a blank one. */
@JvmName("iso639One")
fun String.toIso639One(): String = toIso639One(this) ?: ""

/** True when [language] (a code or a name) is the language of [code]. */
fun matchesLanguage(language: String?, code: String): Boolean =
    !language.isNullOrBlank() && toIso639One(language) == toIso639One(code)

/** The language of the audio track the player plays, else its label; "" when none is known. */
fun currentAudioName(player: ExoPlayer): String {
    val format: Format = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        .firstNotNullOfOrNull { group -> (0 until group.length).firstOrNull { group.isTrackSelected(it) }?.let { group.getTrackFormat(it) } }
        ?: return ""
    return format.language?.takeIf { it.isNotBlank() && it != "und" } ?: format.label.orEmpty()
}

/** The first track of [trackType] among the player's current tracks whose format fits [predicate]. */
internal fun findTrackGroup(player: ExoPlayer, trackType: Int, predicate: (Format) -> Boolean): TrackPick? {
    for (group in player.currentTracks.groups) {
        if (group.type != trackType) continue
        for (index in 0 until group.length) {
            if (group.isTrackSupported(index) && predicate(group.getTrackFormat(index))) return TrackPick(group.mediaTrackGroup, index)
        }
    }
    return null
}

/**
 * The clip at [index] as it now plays: the stream URL it was restarted on ([streamUrls]) is not a
 * direct play any more, and the audio language chosen since ([languages]) replaces its own.
 */
fun applyTrackOverrides(
    clips: List<ClipPlay>,
    streamUrls: Map<Int, String>,
    switchedInPlayer: Set<Int>,
    languages: Map<Int, String>,
    streamIds: Map<Int, Int>,
    switches: Map<Int, PlaybackStatus>,
    index: Int,
): ClipPlay? {
    var clip = clips.getOrNull(index) ?: return null
    streamUrls[index]?.let { clip = clip.copy(url = it, direct = false) }
    languages[index]?.let { clip = clip.copy(audioLanguage = it) }
    return clip
}

/**
 * Selects in the player the audio track in the language of [clip] and, when its subtitles are on,
 * the text track in their language (tracks the player does not have are left as they are).
 */
fun applyLanguagePreferences(player: ExoPlayer, clip: ClipPlay) {
    val builder = player.trackSelectionParameters.buildUpon()
    findTrackGroup(player, C.TRACK_TYPE_AUDIO) { matchesLanguage(it.language, clip.audioLanguage) }
        ?.let { builder.clearOverridesOfType(C.TRACK_TYPE_AUDIO).addOverride(TrackSelectionOverride(it.group, listOf(it.index))) }
    if (clip.textMode != "off") {
        findTrackGroup(player, C.TRACK_TYPE_TEXT) { matchesLanguage(it.language, clip.textLanguage) }?.let {
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).clearOverridesOfType(C.TRACK_TYPE_TEXT)
                .addOverride(TrackSelectionOverride(it.group, listOf(it.index)))
        }
    }
    player.trackSelectionParameters = builder.build()
}
