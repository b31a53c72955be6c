// Stand-in for Restring (dev.b3nedikt.restring:restring), which no package registry serves. Like
// the library it keeps per-language string overrides (in SharedPreferences named
// "dev.b3nedikt.restring.Restring_Strings_<lang>") and wraps a Context so that its Resources
// return an override, when one exists for the current locale, instead of the bundled string.
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.Resources
import java.util.Locale

object Restring {

    private lateinit var appContext: Context

    private var explicitLocale: Locale? = null

    /** The language whose overrides apply: the one set last, else the JVM default locale. */
    val locale: Locale
        get() = explicitLocale ?: Locale.getDefault()

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun setLocale(locale: Locale) {
        explicitLocale = locale
    }

    /** Stores [value] as the current locale's text of the string resource named [key]. */
    fun putString(key: String, value: CharSequence) {
        store(locale).edit().putString(key, value.toString()).apply()
    }

    /** The current locale's override of the string resource named [key], or null. */
    fun getString(key: String): String? =
        if (::appContext.isInitialized) store(locale).getString(key, null) else null

    /** A context whose resources apply the overrides. */
    fun wrapContext(base: Context): Context = RestringContext(base)

    private fun store(locale: Locale): SharedPreferences =
        appContext.getSharedPreferences("dev.b3nedikt.restring.Restring_Strings_${locale.language}", Context.MODE_PRIVATE)

    /** The override for resource [id] of [resources], if [id] is a string with one. */
    internal fun overrideFor(resources: Resources, id: Int): String? = try {
        if (resources.getResourceTypeName(id) == "string") getString(resources.getResourceEntryName(id)) else null
    } catch (e: Resources.NotFoundException) {
        null
    }

    private class RestringContext(base: Context) : ContextWrapper(base) {
        private val wrapped: Resources by lazy { RestringResources(base.resources) }
        override fun getResources(): Resources = wrapped
    }

    @Suppress("DEPRECATION")
    private class RestringResources(private val base: Resources) :
        Resources(base.assets, base.displayMetrics, base.configuration) {

        override fun getText(id: Int): CharSequence = overrideFor(base, id) ?: base.getText(id)

        override fun getText(id: Int, def: CharSequence?): CharSequence? = overrideFor(base, id) ?: base.getText(id, def)

        override fun getString(id: Int): String = overrideFor(base, id) ?: base.getString(id)

        override fun getString(id: Int, vararg formatArgs: Any?): String =
            overrideFor(base, id)?.let { String.format(configuration.locales[0], it, *formatArgs) }
                ?: base.getString(id, *formatArgs)
    }
}
