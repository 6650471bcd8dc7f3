package util

import tv.soldefen.plex.model.Metadata

/** True when one of the item's media versions carries video: a video codec or a video stream. */
val Metadata.hasVideoStream: Boolean
    get() = Media.any { media -> media.videoCodec.isNotBlank() || media.Part.any { part -> part.Stream.any { it.streamType == 1 } } }
