/*
 * Picks a media version, an audio stream and a subtitle track from a Metadata item, and builds the
 * display labels (languages, resolutions, ratings, duration, genres, stream details) around them.
 * Stream languages are first reduced to short codes by normalizeLanguageCode; the option lists,
 * preferred-language resolution and track lookups all compare those codes. Audio selection for a
 * language looks only at the highest-resolution media version, while the language option lists
 * gather streams from every version. Nothing is cached: each subtitle lookup rebuilds the full
 * option list, with "off" always first.
 */
package app.cast.ui

import kotlin.math.roundToInt
import tv.soldefen.plex.model.MediaInfo
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.StreamInfo

// Language names and three-letter codes mapped to two-letter codes.
internal val languageAliases = mapOf(
    "français" to "fr", "french" to "fr", "fra" to "fr", "fre" to "fr",
    "anglais" to "en", "english" to "en", "eng" to "en",
    "espagnol" to "es", "spanish" to "es", "español" to "es", "spa" to "es",
    "allemand" to "de", "german" to "de", "deutsch" to "de", "ger" to "de", "deu" to "de",
    "italien" to "it", "italian" to "it", "italiano" to "it", "ita" to "it",
    "portugais" to "pt", "portuguese" to "pt", "por" to "pt",
    "japonais" to "ja", "japanese" to "ja", "jpn" to "ja",
    "russe" to "ru", "russian" to "ru",
    "chinois" to "zh", "chinese" to "zh",
    "coréen" to "ko", "coreen" to "ko", "korean" to "ko",
    "néerlandais" to "nl", "neerlandais" to "nl", "dutch" to "nl",
    "polonais" to "pl", "polish" to "pl",
    "arabe" to "ar", "arabic" to "ar"
)

/**
 * Used both as a fallback test in normalizeLanguageCode and as the sort order in
 * getAudioLanguageCodesUpper.
 */
internal val preferredLanguages = listOf("fr", "en", "es", "de", "it", "pt")

/**
 * Unknown codes come back uppercased, for example "sv" gives "SV". An empty code gives an empty
 * name, which buildTrackOptions replaces with a title.
 */
internal fun languageName(code: String): String {
    return when (code) {
        "fr" -> "Français"
        "en" -> "Anglais"
        "es" -> "Espagnol"
        "de" -> "Allemand"
        "it" -> "Italien"
        "pt" -> "Portugais"
        "ja" -> "Japonais"
        "ko" -> "Coréen"
        "ru" -> "Russe"
        "zh" -> "Chinois"
        "nl" -> "Néerlandais"
        "pl" -> "Polonais"
        "ar" -> "Arabe"
        else -> code.uppercase()
    }
}

/**
 * Ties keep the first version in list order. For resolutions "sd" and "720", the 720 version wins.
 * Returns null when Media is empty.
 */
internal fun getBestMediaInfo(metadata: Metadata): MediaInfo? {
    return metadata.Media.maxByOrNull { parseResolutionPixels(it.videoResolution) }
}

/**
 * Known labels map to fixed heights, so "576" ranks with "sd" as 480. Other text keeps only its
 * digits: "1440p" gives 1440, while "" or a digit run too long for Int gives 0.
 */
internal fun parseResolutionPixels(raw: String): Int {
    return when (raw.lowercase()) {
        "4k", "uhd", "2160" -> 2160
        "1080" -> 1080
        "720" -> 720
        "sd", "480", "576" -> 480
        else -> raw.filter { it.isDigit() }.toIntOrNull() ?: 0
    }
}

// Reduces a stream's language tag, code or name to a two-letter code where possible.
internal fun normalizeLanguageCode(stream: StreamInfo): String {
    // The tag is tried first, then the code, then the name. If all three are blank, the source is
    // "" and the result is "".
    val source = stream.languageTag.ifBlank { stream.languageCode }.ifBlank { stream.language }.trim()
    // Only an exact known two-letter code passes here, for example "FR" gives "fr".
    if (source.length in 2..3 && source.all { it.isLetter() } && source.lowercase() in languageAliases.values) {
        return source.take(2).lowercase()
    }
    // Full names and three-letter codes go through the alias table: "French" gives "fr" and "eng"
    // gives "en".
    languageAliases[source.lowercase()]?.let { return it }
    // Regional tags keep a known prefix, so "en-US" gives "en".
    if (source.length >= 2 && source[0].isLetter() && source[1].isLetter() && source.take(2).all { it.isLetter() } && source.take(2).lowercase() in languageAliases.values + preferredLanguages) {
        return source.take(2).lowercase()
    }
    // As a last step, the part before a hyphen is looked up ("deu-DE" gives "de"). Otherwise the
    // first two characters are kept with non-letters dropped, so the result can be shorter than
    // two letters, which is why callers filter on length 2.
    return languageAliases[source.lowercase().substringBefore('-')]
        ?: source.take(2).lowercase().filter { it.isLetter() }
}

/**
 * A stream flagged as selected wins. Otherwise the one with the most channels wins, with ties
 * going to the earliest. An empty list gives null.
 */
internal fun selectDefaultStream(streams: List<StreamInfo>): StreamInfo? {
    return streams.firstOrNull { it.selected } ?: streams.maxByOrNull { it.channels }
}

internal fun findFrenchStream(metadata: Metadata): StreamInfo? {
    val audioStreams = (getBestMediaInfo(metadata)?.Part ?: emptyList()).flatMap { it.Stream ?: emptyList() }
        .filter { it.streamType == 2 }
    val frenchStreams = audioStreams.filter { normalizeLanguageCode(it) == "fr" }
    // Falls back to title text only when no stream's code is "fr". If no title matches either, the
    // empty list makes the result null.
    return selectDefaultStream(if (frenchStreams.isNotEmpty()) frenchStreams else audioStreams.filter { stream ->
        val label = "${stream.displayTitle} ${stream.extendedDisplayTitle}".lowercase()
        label.contains("français") || label.contains("francais") ||
            label.contains("french") || label.contains("(fr")
    })
}

// Falls back to the first audio stream when no stream matches the language.
internal fun findStreamForLanguage(metadata: Metadata, language: String): StreamInfo? {
    val mediaInfo = getBestMediaInfo(metadata)
    val audioStreams = (mediaInfo?.Part ?: emptyList()).flatMap { it.Stream ?: emptyList() }
        .filter { it.streamType == 2 }
    val matches = audioStreams.filter { normalizeLanguageCode(it) == language }
    // The title-based French search runs only for "fr" and only when no code matched. If it finds
    // nothing, control falls through to the generic return below.
    if (matches.isEmpty() && language == "fr") {
        findFrenchStream(metadata)?.let { return it }
    }
    // The order is a selected match, then any match, then the first audio stream of any language.
    // The result is null only when the best version has no type-2 streams.
    return matches.firstOrNull { it.selected } ?: matches.firstOrNull() ?: audioStreams.firstOrNull()
}

/**
 * Returns 0L when there is no media version or the best version has no parts.
 */
public fun Metadata.getFirstPartId(): Long {
    return getBestMediaInfo(this)?.Part?.firstOrNull()?.id ?: 0L
}

public fun Metadata.getResolutionOptions(): List<Pair<String, String>> {
    // A blank or missing resolution defaults to "1080".
    val best = Media.map { it.videoResolution }
        .filter { it.isNotBlank() }
        .maxByOrNull { parseResolutionPixels(it) }
        .orEmpty()
        .ifBlank { "1080" }
    val bestPixels = parseResolutionPixels(best)
    // The native entry is followed by at most two lower standard heights. For best "1080" this
    // gives native/"1080p", "720"/"720p", "480"/"SD". For "4k" the extra entries are 1080 and 720.
    // For "sd" there are none.
    return listOf(Pair("native", normalizeResolutionLabel(best))) +
        listOf(2160, 1080, 720, 480).filter { it < bestPixels }.take(2).map { Pair(it.toString(), normalizeResolutionLabel(it.toString())) }
}

internal fun normalizeResolutionLabel(raw: String): String {
    return when (raw.lowercase()) {
        "2160", "4k", "uhd" -> "4K"
        "1080" -> "1080p"
        "720" -> "720p"
        "480", "576", "sd" -> "SD"
        else -> raw.uppercase()
    }
}

/**
 * Returns null for blank, "native" or unparseable input. "720" gives 720 and "576" gives 480.
 */
public fun parseResolutionHeight(resolution: String): Int? {
    if (resolution.isBlank() || resolution == "native") return null
    return parseResolutionPixels(resolution).takeIf { it > 0 }
}

public fun Metadata.getAudioLanguageOptions(): List<Pair<String, String>> {
    val available = collectStreamsOfType(this, 2).map { normalizeLanguageCode(it) }
        .filter { it.length == 2 }
        .distinct()
    // French goes first and English second, and the rest keep first-seen order. For example, [de,
    // en, fr] becomes [fr, en, de].
    val priority = available.firstOrNull { it == "fr" } to available.firstOrNull { it == "en" }
    val sorted = listOfNotNull(priority.first, priority.second) + available.filterNot { it == priority.first || it == priority.second }
    return sorted.map { it to languageName(it) }
}

public fun Metadata.resolvePreferredLanguage(preferred: String): String {
    val options = getAudioLanguageOptions().map { it.first }
    val streams = collectStreamsOfType(this, 2).map { normalizeLanguageCode(it) }
    // This is the language of the earliest stream whose code made it into the options, so it
    // follows stream order rather than the fr/en ordering.
    val firstAvailable = streams.firstOrNull { it in options }
    // A preferred code that is not present falls back to fr, then en, then the first option. It
    // returns "" when no audio language is known. With preferred "original" and streams [ja, fr],
    // the result is "ja".
    return when {
        preferred.isNotBlank() && preferred != "original" && preferred in options -> preferred
        preferred == "original" && firstAvailable != null -> firstAvailable
        "fr" in options -> "fr"
        "en" in options -> "en"
        else -> options.firstOrNull().orEmpty()
    }
}

public fun Metadata.getStreamIdForLanguage(language: String): Int? {
    // Because of the fallback in findStreamForLanguage, the id can belong to a stream in another
    // language.
    return findStreamForLanguage(this, language)?.id
}

/**
 * Only the first part of the best version is read here, whereas findStreamForLanguage reads every
 * part.
 */
public fun Metadata.getAudioStreams(): List<StreamInfo> {
    return (getBestMediaInfo(this)?.Part?.firstOrNull()?.Stream ?: emptyList())
        .filter { it.streamType == 2 }
}

public fun Metadata.getCodecForLanguage(language: String): String? {
    return findStreamForLanguage(this, language)?.codec
}

public fun Metadata.getAudioLanguageCodesUpper(): List<String> {
    return collectStreamsOfType(this, 2).map { normalizeLanguageCode(it) }
        .filter { it.length == 2 }
        .distinct()
        .sortedWith(compareBy({ it !in preferredLanguages }, { preferredLanguages.indexOf(it) }))
        .take(4)
        .map { it.uppercase() }
}

/**
 * A part whose Stream list is null counts as empty.
 */
internal fun collectStreamsOfType(metadata: Metadata, type: Int): List<StreamInfo> {
    return metadata.Media
        .flatMap { media -> media.Part.orEmpty().flatMap { it.Stream ?: emptyList() } }
        .filter { it.streamType == type }
}

internal fun buildTrackOptions(metadata: Metadata): List<SubtitleOption> {
    val streams = collectStreamsOfType(metadata, 3)
    val options = streams.mapIndexed { _, stream ->
        val lang = normalizeLanguageCode(stream)
        // An empty language code yields a blank name, so the stream title and then "Sous-titre"
        // are used instead.
        val rawLabel = languageName(lang).ifBlank { stream.displayTitle.ifBlank { "Sous-titre" } }
        val forcedLabel = if (stream.forced) "forcé" else "normal"
        // A track is treated as external if its title mentions "external", or if it has a text
        // subtitle codec, a key under /library/streams/ and a negative index.
        val isExt = stream.extendedDisplayTitle.ifBlank { stream.displayTitle }
            .contains("external", ignoreCase = true) ||
            (stream.codec.lowercase() in setOf("srt", "ass", "ssa", "vtt", "subrip") &&
                stream.key.startsWith("/library/streams/") && stream.index < 0)
        SubtitleOption(
            id = stream.id.toString(),
            label = "$rawLabel · $forcedLabel",
            language = lang,
            forced = stream.forced,
            codec = stream.codec,
            external = isExt,
            key = stream.key
        )
    }
    // Labels shared by several tracks get the codec appended.
    val duplicates = options.groupingBy { it.label }.eachCount().filter { it.value > 1 }
    // For example, two "Anglais · normal" tracks in srt and pgs become "… · SRT" and "… · PGS".
    // Tracks with equal or blank codecs keep the same label.
    val deduped = options.map { option ->
        if (option.label in duplicates && option.codec.isNotBlank()) {
            option.copy(label = "${option.label} · ${option.codec.uppercase()}")
        } else {
            option
        }
    }

    // The "Sans" entry with id "off" is always present, even when there are no type-3 streams.
    return listOf(SubtitleOption("off", "Sans", "", false, "", false, "")) + deduped
}

public fun Metadata.findTrackIdForLanguage(language: String, forced: Boolean): String {
    if (language.isBlank()) return "off"
    val options = buildTrackOptions(this)
    val matches = options.filter { it.id != "off" && it.language == language }
    // An exact forced/normal match wins, then a normal track. A request for normal subtitles when
    // only forced ones exist returns "off".
    return matches.firstOrNull { it.forced == forced }?.id
        ?: matches.firstOrNull { !it.forced }?.id
        ?: "off"
}

public fun Metadata.resolvePreferredTrackId(preferred: String): String {
    if (preferred.isBlank() || preferred == "off") return "off"
    val options = buildTrackOptions(this)
    val matches = options.filter { it.id != "off" && it.language == preferred }
    // Unlike findTrackIdForLanguage, a forced track is accepted when no normal one exists.
    return matches.firstOrNull { !it.forced }?.id ?: matches.firstOrNull()?.id ?: "off"
}

public fun Metadata.findTrackById(id: String): SubtitleOption? {
    // The id "off" never matches, so it yields null.
    return buildTrackOptions(this).firstOrNull { it.id == id && it.id != "off" }
}

public fun formatRating(value: Float): String {
    // Rounds to one decimal: 7.26 gives 7.3, and 8.04 gives 8.0, which is printed as "8".
    val rounded = ((value * 10).roundToInt() / 10.0f)
    return if (rounded % 1.0f == 0.0f) rounded.toInt().toString() else rounded.toString()
}

public fun Metadata.getImdbRatingLabel(): String {
    // An imdb entry in Rating is used first, then the item's own rating if its image mentions
    // imdb. Non-positive values count as missing.
    val rating = Rating.find { it.image.contains("imdb", ignoreCase = true) }?.value?.takeIf { it > 0f }
        ?: this.rating.takeIf { ratingImage.contains("imdb", ignoreCase = true) && it > 0f }
        ?: 0f
    return if (rating > 0f) "IMDb ${formatRating(rating)}" else "IMDb —"
}

public fun Metadata.formatUserRating(): String {
    val score = audienceRating.takeIf { it > 0f } ?: 0f
    return if (score > 0f) "Utilisateurs ${formatRating(score)}" else "Utilisateurs —"
}

public fun Metadata.formatStarRating(): String {
    // The 0–10 score is halved and rounded: 7 gives 3.5, which rounds to 4, so "★★★★☆". The clamp
    // keeps out-of-range values at 0 to 5 stars.
    val stars = (userRating / 2f).roundToInt().coerceIn(0, 5)
    return "★".repeat(stars) + "☆".repeat(5 - stars)
}

public fun formatDuration(duration: Long): String {
    if (duration <= 0L) return ""
    // The duration is in milliseconds: 5,400,000 gives "1 h 30 min", and anything under 60,000
    // gives "0 min".
    val totalMinutes = (duration / 60000).toInt()
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    return if (hours > 0) "${hours} h ${minutes} min" else "${minutes} min"
}

public fun Metadata.joinTagLabels(): String {
    return Genre.map { it.tag }.filter { it.isNotBlank() }.joinToString(" · ")
}

public fun describeStream(stream: StreamInfo): String {
    // The label falls back to the title before " (", then to "Piste" plus the index.
    val lang = normalizeLanguageCode(stream).takeIf { it.length == 2 }?.let { languageName(it) }
        ?: stream.displayTitle.substringBefore(" (").ifBlank { "Piste ${stream.index}" }
    val codec = when (stream.codec.lowercase()) {
        "dts-hd", "dtshd" -> "DTS-HD"
        "truehd" -> "TrueHD"
        "eac3" -> "E-AC3"
        "dts", "dca" -> "DTS"
        "" -> ""
        else -> stream.codec.uppercase()
    }
    val channels = when (stream.channels) {
        1 -> "mono"
        2 -> "2.0"
        6 -> "5.1"
        8 -> "7.1"
        0 -> ""
        else -> "${stream.channels} canaux"
    }
    val tech = listOf(codec, channels).filter { it.isNotBlank() }.joinToString(" ")
    // Empty parts are dropped. French, eac3 and 6 channels give "Français · E-AC3 5.1".
    return listOf(lang, tech).filter { it.isNotBlank() }.joinToString(" · ")
}
