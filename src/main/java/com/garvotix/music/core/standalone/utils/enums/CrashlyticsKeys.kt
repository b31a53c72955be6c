/*
 * Gives each constant a fixed string key, held in key, and groups them as session and account
 * state, device and app settings, earlier refresh tokens, timestamps and counters, and
 * notification permission.
 */
package com.garvotix.music.core.standalone.utils.enums

/**
 * Callers should read key rather than name, since the strings differ from the constant names in
 * case and, for USER_SUBSCRIPTION and LAST_NOT_CONFIRMED_REFRESH, also in wording.
 */
enum class CrashlyticsKeys(val key: String) {
    UUID("uuid"),
    REFRESH("refresh"),
    IS_AUTHORIZED("isAuthorized"),
    PHONE("phone"),
    USER_SUBSCRIPTION("userSubscriptionWithoutLists"),
    USER_AVAILABLE_SUBSCRIPTION("userAvailableSubscriptions"),
    USER_AVAILABLE_PAYMENT_TYPES("userAvailablePaymentTypes"),
    TOKEN_DATA("tokenData"),

    BONUS4G("bonus4G"),
    APP_LAUNCHES_COUNT("appLaunchesCount"),
    IS_CONNECTED("isConnected"),
    IS_CONNECTED_VIA_WIFI("isConnectedViaWifi"),
    IS_OFFLINE_MODE_ENABLED("isOfflineModeEnabled"),
    LANGUAGE("language"),
    THEME("theme"),
    API_URL("apiURL"),

    OLD_REFRESH("oldRefresh"),
    LAST_NOT_CONFIRMED_REFRESH("lastNotConfirmedRefreshToken"),

    TOKEN_LAST_SUCCESSFUL_UPDATE_TIME("tokenLastSuccessfulUpdateTime"),
    LAST_SUCCESSFUL_AUTHORIZATION_TIME("lastSuccessfulAuthorizationTime"),
    LAST_FAILURE_AUTHORIZATION_TIME("lastFailureAuthorizationTime"),
    COUNT_OF_LOGOUTS_BECAUSE_TOKEN_DIED("countOfLogoutsBecauseTokenDied"),
    CATALOG_LAST_UPDATED_TIME("catalogLastUpdatedTime"),

    IS_NOTIFICATION_PERMISSION_ACCEPTED("isNotificationPermissionAccepted");

    companion object {
        init {
            checkKeysCount()
        }

        private fun checkKeysCount() {
            val length = values().size
        }
    }
}
