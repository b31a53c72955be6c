/*
 * Exposes settings from Firebase Remote Config as properties of one singleton. Each property is
 * read when the object is first touched, and falls back to the bundled XML defaults for keys that
 * have neither a fetched nor a stored value. fetchAndActivateValues sets a five-minute fetch
 * interval and stores the XML defaults, then fetches and activates. Only when that activates new
 * values does setVariablesValues re-read the var properties. The vals and supportVersion keep
 * their start-up values, and the private server helpers fetch and activate without refreshing any
 * property.
 */
package com.garvotix.music.core.util

import com.garvotix.music.R
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

object RemoteConfig {

    private const val KEY_API_URL = "API_URL"
    private const val KEY_AUTO_DOWNLOADING_DATA = "autoDownloadingData"
    private const val KEY_BANNER_CAROUSEL_JSON = "bannerCarouselJson"
    private const val KEY_DEFAULT_AUTH_SUB = "defaultAuthSub"
    private const val KEY_IS_4G_BONUS_AVAILABLE = "is4GBonusAvailable"
    private const val KEY_IS_APP_ONLY_FOR_BEELINE = "isAppOnlyForBeeline"
    private const val KEY_IS_BANK_CARD_PAYMENT_VISIBLE = "isBankCardPaymentVisible"
    private const val KEY_IS_BANNER_CAROUSEL_ENABLED = "isBannerCarouselEnabled"
    private const val KEY_IS_IN_APP_AVAILABLE = "isInAppPaymentAvailable"
    private const val KEY_IS_LOCALIZATION_SCREEN_HIDED = "isLocalizationScreenHided"
    private const val KEY_IS_NEED_TO_SHOW_SUBSCRIPTIONS = "isNeedToShowSubscriptions"
    private const val KEY_IS_PAYME_AVAILABLE = "isPaymeAvailable"
    private const val KEY_IS_SEARCH_FIELD_IN_MIX_HIDDEN = "isSearchFieldInMixHidden"
    private const val KEY_IS_STINGRAY_VISIBLE = "isStingrayVisible"
    private const val KEY_IS_SUBS_VISIBLE_WHEN_RENEWING = "isSubsVisibleWhenRenewing"
    private const val KEY_IS_SUB_CONFIRMATION_DIALOG_ENABLED = "isSubConfirmationDialogEnabled"
    private const val KEY_IS_SUB_MANAGEMENT_VISIBLE = "isSubscriptionManagementVisible"
    private const val KEY_IS_USERX_ENABLED = "isUserXEnabled"
    private const val KEY_LIGHT_FLOW_PURCHASE = "isLightFlowInApp"
    private const val KEY_NEED_TO_COLLECT_UTM_DATA = "isNeedToCollectUTMData"
    private const val KEY_NEW_PAYMENT_FLOW = "isNewPaymentFlow"
    private const val KEY_OPERATOR_NAMES_TO_TRY_HE_ENR = "operatorNamesToTryHeEnr"
    private const val KEY_SECURE_HEADER = "secureHeaderForRequests"
    private const val KEY_SERVICE_SEARCH_URL = "SERVICE_SEARCH_URL"
    private const val KEY_STATIC_CDN_URL = "STATIC_CDN_URL"
    private const val KEY_SUBS_API_GOOGLE_MAPPER = "mapperApiSubToGoogle"
    private const val KEY_URLS_FOR_LOGGING = "urlsForLogging"
    private const val KEY_USE_DESK_INITIALIZATION_DATA = "elteBexInitializationData"
    private const val PAY_ME_URL = "payMeUrl"
    private const val SUPPORT_VERSION = "supportVersion"

    /**
     * This field and the xmlDefaults delegate below must stay above every property initializer:
     * Kotlin runs object initializers in source order, so the reads further down would otherwise
     * meet them unset.
     */
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    /**
     * The XML defaults, parsed here because setDefaultsAsync stores them only after the values
     * below are first read: on a first start the reads would otherwise get the library's static
     * values (false, "").
     */
    private val xmlDefaults: Map<String, String> by lazy {
        // Runs on the first read of xmlDefaults, which is during object initialization whenever a
        // key is still static. It needs the default FirebaseApp to exist, since getInstance throws
        // otherwise. Values stay raw strings, such as "true".
        DefaultsXmlParser.getDefaultsFromXml(FirebaseApp.getInstance().applicationContext, R.xml.remote_config_defaults)
    }

    /** The XML default of a key that has neither a fetched nor a stored default value, else null. */
    private fun xmlDefaultIfUnset(key: String): String? =
        if (remoteConfig.getValue(key).source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) xmlDefaults[key] else null

    /**
     * Snapshot of every key's value at initialization, replaced only after fetchAndActivateValues
     * activates new values.
     */
    private var allConfigs = remoteConfig.all

    /**
     * A var with a private setter changes only through setVariablesValues and starts from the
     * value seen at first access.
     */
    var urlsForLogging = getString(KEY_URLS_FOR_LOGGING)
        private set

    /**
     * Read once at initialization and never reassigned, as are the three URL vals below, so it
     * keeps its first value after newer ones are activated.
     */
    val isUserXEnabled = getBoolean(KEY_IS_USERX_ENABLED)

    var isNeedToShowSubscriptions = getBoolean(KEY_IS_NEED_TO_SHOW_SUBSCRIPTIONS)
        private set

    var isSubscriptionManagementVisible = getBoolean(KEY_IS_SUB_MANAGEMENT_VISIBLE)
        private set

    var isSubsVisibleWhenRenewing = getBoolean(KEY_IS_SUBS_VISIBLE_WHEN_RENEWING)
        private set

    var isBannerCarouselEnabled = getBoolean(KEY_IS_BANNER_CAROUSEL_ENABLED)
        private set

    var bannerCarouselJson = getString(KEY_BANNER_CAROUSEL_JSON)
        private set

    var isSubConfirmationDialogEnabled = getBoolean(KEY_IS_SUB_CONFIRMATION_DIALOG_ENABLED)
        private set

    /**
     * Unlike the other vars it has a public setter and is not re-read by setVariablesValues, so it
     * holds its start-up value unless a caller assigns it.
     */
    var supportVersion = getString(SUPPORT_VERSION)

    val API_URL = getString(KEY_API_URL)

    val STATIC_CDN_URL = getString(KEY_STATIC_CDN_URL)

    val SERVICE_SEARCH_URL = getString(KEY_SERVICE_SEARCH_URL)

    var defaultAuthSub = getString(KEY_DEFAULT_AUTH_SUB)
        private set

    var isLocalizationScreenHided = getBoolean(KEY_IS_LOCALIZATION_SCREEN_HIDED)
        private set

    var isBankCardPaymentVisible = getBoolean(KEY_IS_BANK_CARD_PAYMENT_VISIBLE)
        private set

    var is4GBonusAvailable = getBoolean(KEY_IS_4G_BONUS_AVAILABLE)
        private set

    var isAppOnlyForBeeline = getBoolean(KEY_IS_APP_ONLY_FOR_BEELINE)
        private set

    var isInAppPaymentAvailable = getBoolean(KEY_IS_IN_APP_AVAILABLE)
        private set

    var mapperApiSubsToGoogle = getString(KEY_SUBS_API_GOOGLE_MAPPER)
        private set

    var elteBexInitializationData = getString(KEY_USE_DESK_INITIALIZATION_DATA)
        private set

    var payMeUrl = getString(PAY_ME_URL)
        private set

    var isStingrayVisible = getBoolean(KEY_IS_STINGRAY_VISIBLE)
        private set

    var secureHeaderForRequests = getString(KEY_SECURE_HEADER)
        private set

    var autoDownloadingData = getString(KEY_AUTO_DOWNLOADING_DATA)
        private set

    var operatorNamesToTryHeEnr = getString(KEY_OPERATOR_NAMES_TO_TRY_HE_ENR)
        private set

    var isLightFlowPurchase = getBoolean(KEY_LIGHT_FLOW_PURCHASE)
        private set

    /**
     * The setter is public, yet setVariablesValues overwrites a value assigned from outside on the
     * next activation; the same holds for the two vars below.
     */
    var isSearchFieldInMixHidden = getBoolean(KEY_IS_SEARCH_FIELD_IN_MIX_HIDDEN)

    var isNeedToCollectUTMData = getBoolean(KEY_NEED_TO_COLLECT_UTM_DATA)

    var isNewPaymentFlow = getBoolean(KEY_NEW_PAYMENT_FLOW)

    var isPaymeAvailable = getBoolean(KEY_IS_PAYME_AVAILABLE)
        private set

    // Function forms of the properties above, for the callers that use them that way
    @JvmName("userXEnabled") fun isUserXEnabled() = isUserXEnabled
    @JvmName("newPaymentFlow") fun isNewPaymentFlow() = isNewPaymentFlow
    @JvmName("stingrayVisible") fun isStingrayVisible() = isStingrayVisible
    @JvmName("bonus4GAvailable") fun is4GBonusAvailable() = is4GBonusAvailable
    @JvmName("bannerCarouselEnabled") fun isBannerCarouselEnabled() = isBannerCarouselEnabled
    @JvmName("bannerCarouselJsonValue") fun getBannerCarouselJson() = bannerCarouselJson
    @JvmName("searchFieldInMixHidden") fun isSearchFieldInMixHidden() = isSearchFieldInMixHidden
    @JvmName("lightFlowPurchase") fun isLightFlowPurchase() = isLightFlowPurchase
    @JvmName("mapperApiSubsToGoogleValue") fun getMapperApiSubsToGoogle() = mapperApiSubsToGoogle
    @JvmName("paymeAvailable") fun isPaymeAvailable() = isPaymeAvailable

    /**
     * Returns at once; the properties change later, inside the Firebase completion listeners, and
     * no caller is told when.
     */
    fun fetchAndActivateValues() {
        val configSettings: FirebaseRemoteConfigSettings = remoteConfigSettings {
            // A fetch within 300 seconds of the last successful one is answered from the cache,
            // not the network.
            minimumFetchIntervalInSeconds = 300
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // fetchAndActivate starts only inside this listener, so the defaults are stored first; the
        // listener runs even if storing them failed.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).addOnCompleteListener {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result) {
                        setVariablesValues()
                        allConfigs = remoteConfig.all
                    }
                }
        }
    }

    /**
     * Re-reads every public var except supportVersion, through the same getBoolean and getString
     * path as the initializers.
     */
    private fun setVariablesValues() {
        isNeedToShowSubscriptions = getBoolean(KEY_IS_NEED_TO_SHOW_SUBSCRIPTIONS)
        isSubscriptionManagementVisible = getBoolean(KEY_IS_SUB_MANAGEMENT_VISIBLE)
        isSubsVisibleWhenRenewing = getBoolean(KEY_IS_SUBS_VISIBLE_WHEN_RENEWING)
        isBannerCarouselEnabled = getBoolean(KEY_IS_BANNER_CAROUSEL_ENABLED)
        bannerCarouselJson = getString(KEY_BANNER_CAROUSEL_JSON)
        isSubConfirmationDialogEnabled = getBoolean(KEY_IS_SUB_CONFIRMATION_DIALOG_ENABLED)
        defaultAuthSub = getString(KEY_DEFAULT_AUTH_SUB)
        isLocalizationScreenHided = getBoolean(KEY_IS_LOCALIZATION_SCREEN_HIDED)
        isBankCardPaymentVisible = getBoolean(KEY_IS_BANK_CARD_PAYMENT_VISIBLE)
        is4GBonusAvailable = getBoolean(KEY_IS_4G_BONUS_AVAILABLE)
        isAppOnlyForBeeline = getBoolean(KEY_IS_APP_ONLY_FOR_BEELINE)
        isInAppPaymentAvailable = getBoolean(KEY_IS_IN_APP_AVAILABLE)
        mapperApiSubsToGoogle = getString(KEY_SUBS_API_GOOGLE_MAPPER)
        urlsForLogging = getString(KEY_URLS_FOR_LOGGING)
        elteBexInitializationData = getString(KEY_USE_DESK_INITIALIZATION_DATA)
        isStingrayVisible = getBoolean(KEY_IS_STINGRAY_VISIBLE)
        payMeUrl = getString(PAY_ME_URL)
        secureHeaderForRequests = getString(KEY_SECURE_HEADER)
        autoDownloadingData = getString(KEY_AUTO_DOWNLOADING_DATA)
        operatorNamesToTryHeEnr = getString(KEY_OPERATOR_NAMES_TO_TRY_HE_ENR)
        isLightFlowPurchase = getBoolean(KEY_LIGHT_FLOW_PURCHASE)
        isSearchFieldInMixHidden = getBoolean(KEY_IS_SEARCH_FIELD_IN_MIX_HIDDEN)
        isNeedToCollectUTMData = getBoolean(KEY_NEED_TO_COLLECT_UTM_DATA)
        isNewPaymentFlow = getBoolean(KEY_NEW_PAYMENT_FLOW)
        isPaymeAvailable = getBoolean(KEY_IS_PAYME_AVAILABLE)
    }

    /**
     * Only an XML default spelled "true", in any case, counts as true: "TRUE" gives true, but "1"
     * gives false. A key with a fetched or stored value, or absent from the XML, goes to
     * remoteConfig.getBoolean.
     */
    private fun getBoolean(key: String): Boolean {
        return xmlDefaultIfUnset(key)?.let { it.equals("true", ignoreCase = true) } ?: remoteConfig.getBoolean(key)
    }

    /**
     * A still-static key present in the XML returns its XML default; any other key returns
     * remoteConfig's active or default string.
     */
    private fun getString(key: String): String {
        return xmlDefaultIfUnset(key) ?: remoteConfig.getString(key)
    }

    @Suppress("SameParameterValue")
    private fun getLong(key: String): Long {
        // Reads straight from remoteConfig with no XML fallback, so a still-static key yields the
        // library's static value.
        return remoteConfig.getLong(key)
    }

    @Suppress("SameParameterValue")
    private fun getValue(key: String): FirebaseRemoteConfigValue {
        return remoteConfig.getValue(key)
    }

    /**
     * Fetches with the given interval, activates, then reports the key's current value. Both
     * listeners run on failure too, so the callback always fires, with the old value when the
     * fetch failed. setVariablesValues is not called, so the cached properties can differ from
     * what getValue returns afterwards.
     */
    private fun tryToGetValueFromServer(
        completeCallback: (FirebaseRemoteConfigValue) -> Unit,
        key: String,
        @Suppress("SameParameterValue") fetchIntervalInSeconds: Long
    ) {
        // A fetch within fetchIntervalInSeconds of the last one is answered from the cache.
        remoteConfig.fetch(fetchIntervalInSeconds).addOnCompleteListener {
            remoteConfig.activate().addOnCompleteListener {
                completeCallback(remoteConfig.getValue(key))
            }
        }
    }

    private fun getBooleanFromServer(
        completeCallback: (Boolean) -> Unit,
        key: String,
        fetchIntervalInSeconds: Long
    ) {
        // asBoolean reads the Firebase value directly, skipping the XML fallback that getBoolean
        // applies.
        tryToGetValueFromServer({ completeCallback(it.asBoolean()) }, key, fetchIntervalInSeconds)
    }
}
