// Stand-in for androidx.core's LocaleListCompat: a list of locales built from language tags.
package androidx.core.os

import java.util.Locale

/**
 * Only get, isEmpty and toLanguageTags exist here; AndroidX's class also has size and indexOf.
 */
class LocaleListCompat private constructor(private val locales: List<Locale>) {
    fun get(index: Int): Locale? = locales.getOrNull(index)
    fun isEmpty(): Boolean = locales.isEmpty()
    fun toLanguageTags(): String = locales.joinToString(",") { it.toLanguageTag() }

    companion object {
        @JvmStatic
        fun getEmptyLocaleList() = LocaleListCompat(emptyList())

        @JvmStatic
        fun forLanguageTags(tags: String?) =
            LocaleListCompat(tags.orEmpty().split(',').filter { it.isNotBlank() }.map { Locale.forLanguageTag(it.trim()) })
    }
}
