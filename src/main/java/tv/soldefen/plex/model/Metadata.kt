package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

// Metadata item from the Plex API; every field is optional and falls back to zero, "" or an empty list.
@Serializable
data class Metadata(
    val librarySectionID: Long = 0,
    val ratingKey: String = "",
    val key: String = "",
    val title: String = "",
    val type: String = "",
    val year: Int = 0,
    val thumb: String = "",
    val parentThumb: String = "",
    val grandparentThumb: String = "",
    val art: String = "",
    val summary: String = "",
    val tagline: String = "",
    val contentRating: String = "",
    val studio: String = "",
    val theme: String = "",
    val duration: Long = 0,
    val rating: Float = 0f,
    val audienceRating: Float = 0f,
    val userRating: Float = 0f,
    val ratingImage: String = "",
    val viewCount: Int = 0,
    val viewOffset: Long = 0,
    val index: Int = 0,
    val parentIndex: Int = 0,
    val leafCount: Int = 0,
    val added: Int = 0,
    val viewedLeafCount: Int = 0,
    val childCount: Int = 0,
    val grandparentRatingKey: String = "",
    val parentRatingKey: String = "",
    val grandparentTitle: String = "",
    val parentTitle: String = "",
    val grandparentTheme: String = "",
    val grandparentArt: String = "",
    val extraType: Int = 0,
    val Genre: List<TagItem> = emptyList(),
    val Rating: List<RatingItem> = emptyList(),
    val Media: List<MediaInfo> = emptyList(),
    val Role: List<RoleItem> = emptyList(),
) {
    /**
     * Builds an item from just its key, title and type, leaving every other field at its default.
     * The delegation names librarySectionID, which only the primary constructor has, so it
     * cannot resolve to this constructor itself. Deserialization goes through the
     * primary constructor, never this one.
     */
    constructor(
        ratingKey: String,
        title: String,
        type: String,
        thumb: String = "",
        art: String = "",
        theme: String = "",
        index: Int = 0
    ) : this(
        librarySectionID = 0,
        ratingKey = ratingKey,
        title = title,
        type = type,
        thumb = thumb,
        art = art,
        theme = theme,
        index = index,
    )
}
