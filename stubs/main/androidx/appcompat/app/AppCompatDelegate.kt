// Stand-in for androidx.appcompat's AppCompatDelegate: only setApplicationLocales and
// getApplicationLocales, which set the JVM default locale and the application's configuration.
package androidx.appcompat.app

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import java.util.Locale

object AppCompatDelegate {
    private var locales: LocaleListCompat = LocaleListCompat.getEmptyLocaleList()
    private val systemLocale: Locale = Locale.getDefault()

    @JvmStatic
    fun getApplicationLocales(): LocaleListCompat = locales

    @JvmStatic
    fun setApplicationLocales(list: LocaleListCompat) {
        locales = list
        val locale = list.get(0) ?: systemLocale
        Locale.setDefault(locale)
        // Running activities keep their locale in this stub, unlike AppCompat, which recreates
        // them; only activities created later get it through wrap.
        android.app.ActivityThread.currentApplication()?.let { apply(it, locale) }
    }

    internal fun wrap(base: Context): Context =
        locales.get(0)?.let { base.createConfigurationContext(Configuration(base.resources.configuration).apply { setLocales(LocaleList(it)) }) } ?: base

    @Suppress("DEPRECATION")
    private fun apply(context: Context, locale: Locale) {
        val res = context.resources
        val config = Configuration(res.configuration).apply { setLocales(LocaleList(locale)) }
        res.updateConfiguration(config, res.displayMetrics)
    }
}
