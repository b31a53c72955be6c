package com.garvotix.music.core.data

import android.content.Context
import com.garvotix.music.R
import com.garvotix.music.core.util.ElteBexInitializationData
import java.util.Locale

/**
 * Per-flavor ids and links. Every SDK id here is a placeholder of the right shape (no real key):
 * the SDKs initialize with it and stay offline.
 */
object FlavorConstants {

    const val facebookApplicationId = "000000000000000"
    const val facebookClientToken = "00000000000000000000000000000000"
    const val oneSignalAppId = "00000000-0000-0000-0000-000000000000"

    /** Partner id the backend knows this flavor by; sent with payment analytics. */
    const val partnerIdForApi = "develop"

    /** Terms of service page, served by the local backend stand-in. */
    const val serviceRulesLink = "http://127.0.0.1:8765/rules"

    /** Support-chat ids used when remote config carries none. */
    val elteBexData = ElteBexInitializationData(companyId = "0", channelId = "0")

    /** Empty key: the UserX stand-in stays inactive. */
    fun userXApiKey(): String = ""

    fun operatorWebsite(): String = "http://127.0.0.1:8765/"

    /** Languages the app ships strings for, in the order the language picker lists them. */
    fun supportedLocales(): List<Locale> = listOf(Locale("ru"), Locale("uz"), Locale("en"))

    /** Pairs of language code (index 0) and its display name (index 1). */
    fun availableLanguages(context: Context): List<Array<String>> = listOf(
        arrayOf("ru", context.getString(R.string.language_ru)),
        arrayOf("uz", context.getString(R.string.language_uz)),
        arrayOf("en", context.getString(R.string.language_en))
    )
}
