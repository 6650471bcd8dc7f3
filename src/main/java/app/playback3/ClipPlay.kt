package app.playback3

import app.media.ClipKind

// Média interne. Un clip = une entrée lecture (URL + tracks sélectionnables).
data class ClipPlay(
    val url: String,
    val label: String,
    val kind: ClipKind,
    val ratingKey: String,
    val info: String, val audioLanguage: String = "", val textLanguage: String = "",
    val textMode: String = "off", val direct: Boolean,
    val fileResolution: String = "", val subtitleCodec: String = "",
    val subtitleUrl: String = "", val audioCodec: String = "", val startMs: Long = 0L,
    val sourceAspect: Float = 0f, val closeOnEnd: Boolean = false,
    val frUrl: String = "", val audios: List<AudioChoice> = emptyList(),
    val frStreamId: Int = 0, val frCodec: String = "", val partId: Long = 0L,
    val subs: List<Any> = emptyList(),
    val subStart: Int = 0,
    val audioStart: Int = 0,
    val streamFor: (suspend (audio: String, text: String) -> String?)? = null, val diag: String = "", val expectAudio: String = "",
    val sessionId: String = "",
)
