package app.cast.ui

import tv.soldefen.plex.model.Metadata

/** The detail screen's short texts about an item: badges, genres and its video, audio and file. */
internal object DetailFormat {
    /** Rating, age rating and resolution, e.g. "IMDb 7.9", "12", "1080p"; unknown ones are left out. */
    fun badges(metadata: Metadata): List<String> = listOfNotNull(
        metadata.getImdbRatingLabel().takeIf { metadata.Rating.isNotEmpty() || metadata.rating > 0f },
        metadata.contentRating.ifBlank { null },
        getBestMediaInfo(metadata)?.videoResolution?.ifBlank { null }?.let { normalizeResolutionLabel(it) },
    )

    /** The genres, joined by " · ". */
    fun credits(metadata: Metadata): String = metadata.joinTagLabels()

    /** Resolution and video codec of the best version, e.g. "1080p H264". */
    fun videoInfo(metadata: Metadata): String {
        val media = getBestMediaInfo(metadata) ?: return ""
        return listOf(normalizeResolutionLabel(media.videoResolution), media.videoCodec.uppercase())
            .filter { it.isNotBlank() }
            .joinToString(" ")
    }

    /** The default audio track, e.g. "Français · AC3 5.1". */
    fun audioInfo(metadata: Metadata): String =
        selectDefaultStream(metadata.getAudioStreams())?.let { describeStream(it) }.orEmpty()

    /** The container of the best version, e.g. "MKV". */
    fun fileInfo(metadata: Metadata): String = getBestMediaInfo(metadata)?.container.orEmpty().uppercase()
}
