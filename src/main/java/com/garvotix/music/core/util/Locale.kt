package com.garvotix.music.core.util

import com.garvotix.music.core.data.legacy.Prefs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The app language chosen in Prefs (not the device language). Shadows java.util.Locale for the
 * files that import it.
 */
object Locale : KoinComponent {

    enum class Language(val code: String) {
        RUSSIAN("ru"), UZBEK("uz"), ENGLISH("en"), KAZAKH("kk"), TAJIK("tg");

        companion object {
            /** "kz" is the code older builds stored for Kazakh; unknown codes count as English. */
            fun fromCode(code: String): Language =
                values().find { it.code == code } ?: if (code == "kz") KAZAKH else ENGLISH
        }
    }

    private val prefs: Prefs by inject()

    /** Saved language code, e.g. "ru". */
    val currentCode: String
        get() = prefs.language

    /** Function form of [currentCode]. */
    @JvmName("currentCodeValue")
    fun getCurrentCode(): String = currentCode

    val current: Language
        get() = Language.fromCode(currentCode)
}
