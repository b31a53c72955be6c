/*
 * Persists a User into Prefs and the Auth holder, then mirrors user details into Crashlytics
 * custom keys. saveUser tells Auth to clear its token. saveUserWithTokens first stores the JWT and
 * refresh tokens in prefs, and saveSubInfo stores a copy with a replaced subscription. Each save
 * ends in setUserDataToCrashlytics, which reads prefs after the writes, so it reports the
 * just-saved refresh and bonus state.
 */
package com.garvotix.music.core.standalone.utils.extension

import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.enums.CrashlyticsKeys
import com.garvotix.music.core.standalone.utils.enums.saveToCrashlytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

fun User.saveUser(
    prefs: Prefs,
) {
    prefs.user = this
    Auth.setUser(user = this, clearToken = true)
    setUserDataToCrashlytics(prefs)
}

fun User.saveUserWithTokens(
    prefs: Prefs,
) {
    // Tokens are written before the user and Auth are set. Blank tokens are still saved and only
    // reported to Crashlytics as a Throwable that is never thrown.
    prefs.jwtTokenAuth = tokenData.tokenJWT
    prefs.refreshToken = tokenData.tokenRefresh
    prefs.user = this
    Auth.setUser(user = this, clearToken = false)
    if (tokenData.tokenJWT.isBlank() || tokenData.tokenRefresh.isBlank()) {
        Throwable("Save user: tokenRefresh or tokenJwt is empty").apply {
            printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(this)
        }
    }
    setUserDataToCrashlytics(prefs)
}

fun User.saveSubInfo(
    prefs: Prefs,
    userSubscription: UserSubscription,
) {
    // copy leaves the receiver unchanged. Only the copy is persisted, so holders of the old User
    // still see the old subscription.
    copy(userSubscription = userSubscription).apply {
        prefs.user = this
        Auth.setUser(user = this, clearToken = false)
        setUserDataToCrashlytics(prefs)
    }
}

fun User.setUserDataToCrashlytics(prefs: Prefs) {
    FirebaseCrashlytics.getInstance().setUserId(userInfo.guid)
    userInfo.phone.encryptedOrEncoded(CrashlyticsKeys.PHONE.key)?.saveToCrashlytics()
    // The subscription's payment types are emptied, since they get their own key below. Its text
    // is then cut to 1000 characters before encoding.
    userSubscription.copy(
        availablePaymentTypes = emptyList(),
    ).toString().take(1000).encryptedOrEncoded(CrashlyticsKeys.USER_SUBSCRIPTION.key)?.saveToCrashlytics()
    tokenData.toString().encryptedOrEncoded(CrashlyticsKeys.TOKEN_DATA.key)?.saveToCrashlytics()
    CrashlyticsKeys.USER_AVAILABLE_SUBSCRIPTION.saveToCrashlytics(availableSubscriptions.toString())
    CrashlyticsKeys.USER_AVAILABLE_PAYMENT_TYPES.saveToCrashlytics(userSubscription.availablePaymentTypes.toString())
    CrashlyticsKeys.BONUS4G.saveToCrashlytics(prefs.bonusStatus?.toString() ?: "")
    // Only whether a refresh token is stored is reported, never the token itself
    CrashlyticsKeys.REFRESH.saveToCrashlytics(if (prefs.refreshToken.isBlank()) "empty" else "present")
}

private fun Pair<String, String>.saveToCrashlytics() {
    // first is the suffixed key from encryptedOrEncoded, so the key name shows whether the value
    // is ciphertext or Base64.
    FirebaseCrashlytics.getInstance().setCustomKey(first, second)
}
