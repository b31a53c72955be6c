/*
 * Stores the app's settings, counters, timestamps, auth tokens and the signed-in user in shared
 * preferences, with most values bound through delegates from BaseSharedPreferences that map each
 * property to a fixed key. Properties that need more than a plain read and write are coded by
 * hand. Writing isOffline also sends a local broadcast and an analytics event, and writing the
 * phone country code pushes a trigger that observeCodeCountry turns into a stream of countries.
 * The user is saved as four separate entries and is rebuilt and cached in memory on the first
 * successful read.
 */
package com.garvotix.music.core.data.legacy

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.user.AvailableSubscription
import com.garvotix.music.app_entities.user.TokenData
import com.garvotix.music.app_entities.user.UsedSmsChannel
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.bonus.model.BonusInfoResult
import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.core.player.PlayerRepeat
import com.garvotix.music.core.standalone.basePrefs.BaseSharedPreferences
import com.garvotix.music.core.standalone.utils.enums.CrashlyticsKeys
import com.garvotix.music.core.standalone.utils.enums.saveToCrashlytics
import com.garvotix.music.core.standalone.utils.extension.decoded
import com.garvotix.music.core.standalone.utils.extension.encoded
import com.garvotix.music.entity.authEntities.CountriesEntity
import com.garvotix.music.logging.logger.ILogger
import com.google.gson.reflect.TypeToken
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import org.json.JSONObject

@Suppress("unused", "MemberVisibilityCanBePrivate")
class Prefs(

	private val context: Context,
	private val bm: LocalBroadcastManager,
	private val logger: ILogger

) : BaseSharedPreferences(context) {

	var alertAfterLikeClickWasShown: Boolean
		by booleanPref("KEY_ALERT_AFTER_LIKE_CLICK_WAS_SHOWN")
	var needDownloadLikedTracks by booleanPref("KEY_NEED_DOWNLOAD_LIKED_TRACKS")
	var videoRecordingEnabled by booleanPref("KEY_VIDEO_RECORDING_ENABLED")
	var isShuffle by booleanPref("KEY_PLAYER_SHUFFLE")
	var isOldCacheFromOldProjectCleared
		by booleanPref("KEY_IS_OLD_CACHE_FROM_OLD_PROJECTS_CLEADER")
	var updateWasSuggested
		by booleanPref("KEY_UPDATE_WAS_SUGGESTED")
	var updateInstallAvailable
		by booleanPref("KEY_UPDATE_INSTALL_AVAILABLE")
	var wasJpgCacheCleared
		by booleanPref("KEY_WAS_JPG_CACHE_CLEARED")
	var wasStingrayOnboardingShown
		by booleanPref("KEY_WAS_STINGRAY_ONBOARDING_SHOWN")
	var isAutoDownloadScheduled
		by booleanPref("KEY_IS_AUTO_DOWNLOAD_SCHEDULED")
	var isOldUserTriedToAuthorize
			by booleanPref("KEY_IS_OLD_USER_TRIED_TO_AUTH")


	var playlistCount by intPref("KEY_USER_PLAYLIST_COUNT")
	var listenedTracksCount by intPref("KEY_LISTENED_TRACKS_COUNT")
	var listenedTracksDuration by intPref("KEY_LISTENED_TRACKS_DURATION")
	var appLaunchesCount by intPref("KEY_APP_LAUNCHES_COUNT")
	var countOfLogoutsBecauseTokenDied by intPref("KEY_COUNT_OF_LOGOUTS_BECAUSE_TOKEN_DIED")

	var catalogLastUpdatedTime by longPref("KEY_SHOPWINDOW_TIME_NEW")
	var tokenLastSuccessfulUpdateTime by longPref("KEY_TOKEN_LAST_SUCCESSFUL_UPDATE_TIME")
	var lastSuccessfulAuthorizationTime by longPref("KEY_LAST_SUCCESSFUL_AUTHORIZATION_TIME")
	var lastFailureAuthorizationTime by longPref("KEY_LAST_FAILURE_AUTHORIZATION_TIME")

	/**
	 * Resets only the bonus data, the pending refresh token and the subscription-alert flag; the
	 * user, the JWT tokens and every other value are left untouched.
	 */
	fun clearUserData() {
		this.bonusLastInfoResult = null
		this.bonusStatus = null
		this.nextRefreshToken = null
		this.alertActiveSubscriptionShown = false
	}

	var trafficStatsLastSentDate by longPref("KEY_TRAFFIC_LAST_SENT_DATE")
	var logFileCreationDate by longPref("logsCreationDate")

	var alertActiveSubscriptionShown by booleanPref("KEY_ALERT_ACTIVE_SUBSCRIPTION_SHOWN")
	var showSubscriptionSucceededAlert by booleanPref("KEY_SHOW_SUBSCRIPTION_SUCCEEDED_ALERT")

	var userCountryName by stringPref("USER_COUNTRY_NAME")

	var nextRefreshToken by stringPrefNullable("KEY_NEXT_REFRESH_TOKEN")
	var fcmToken by stringPref("KEY_FCM_TOKEN")
	var language by stringPref(KEY_LANG, context.getString(R.string.lang_code))
	var theme by stringPref(KEY_THEME, DARK_THEME)
	var bonusStatus by serializablePref("KEY_BONUS_STATUS", BonusStatus::class.java)
	var bonusLastInfoResult by serializablePref("KEY_BONUS_INFO_RESULT", BonusInfoResult::class.java)

	/**
	 * Holds the rebuilt user in memory so later reads skip deserialization; the user setter keeps
	 * it in step with what is stored.
	 */
	private var _user: User? = null
	var user: User?
		get() {
			// Serves the cached user when there is one; otherwise every read deserializes the
			// stored parts again until all of them are present.
			if (_user != null)
				return _user!!
			val userInfo = getSerializable(KEY_USER_INFO, UserInfo::class.java)
			val userSubscription = getSerializable(KEY_USER_SUBSCRIPTION, UserSubscription::class.java)
			val tokenData = getSerializable(KEY_USER_TOKEN_DATA, TokenData::class.java)
			val availableSubscriptions =
				getSerializable(KEY_USER_AVAILABLE_SUBS, object : TypeToken<ArrayList<AvailableSubscription>>() {}.type)
			// A user is built only when all four parts are stored; if any is missing the getter
			// returns null and leaves the cache empty.
			if (userInfo != null && userSubscription != null && tokenData != null && availableSubscriptions != null) {
				_user = User(
					userInfo = userInfo as UserInfo,
					userSubscription = userSubscription as UserSubscription,
					tokenData = tokenData as TokenData,
					availableSubscriptions = (availableSubscriptions as? ArrayList<*> ?: emptyList<Any>())
						.filterIsInstance<AvailableSubscription>()
				)
			}

			return _user
		}
		set(user) {
			// Logs the user before storing; setting null clears the cache and passes null for each
			// of the four keys.
			logUser(user)
			_user = user
			setSerializable(KEY_USER_INFO, user?.userInfo)
			setSerializable(KEY_USER_SUBSCRIPTION, user?.userSubscription)
			setSerializable(KEY_USER_TOKEN_DATA, user?.tokenData)
			setSerializable(KEY_USER_AVAILABLE_SUBS, user?.availableSubscriptions?.toTypedArray())
		}

	var isOffline: Boolean
		get() = getPrefs().getBoolean(KEY_OFFLINE, false)
		set(enabled) {
			// apply updates the in-memory preferences at once, so receivers of the broadcast that
			// read isOffline already see the new value.
			getEditor().putBoolean(KEY_OFFLINE, enabled).apply()
			bm.sendBroadcast(Intent(ONLINE_OFFLINE_CHANGED))
			Analytics.logEventToFirebase(FirebaseAnalyticEvent.SETTINGS_CONNECTION_MODE_CHANGED)
		}

	// Emits whenever the phone country code changes
	private val codeCountryFlow = MutableStateFlow<Trigger>(Trigger)
	/**
	 * Reads as an empty string when no code has been stored.
	 */
	var userPhoneNumberCodeCountry: String
		get() =
			getPrefs().getString(
				"USER_PHONE_NUMBER_CODE_COUNTRY",
				null
			) ?: ""
		set(countryCode) {
			getEditor().putString("USER_PHONE_NUMBER_CODE_COUNTRY", countryCode).apply()
			// Signals observers of observeCodeCountry that the code may have changed.
			codeCountryFlow.value = Trigger
		}


	/**
	 * The setter stores the token with a "Bearer " prefix before encoding; the getter returns the
	 * decoded stored value, or "0" when nothing is stored.
	 */
	var jwtTokenAuth: String
		get() =
			getPrefs().getString(KEY_JWT_TOKEN_AUTH, null)?.decoded() ?: "0"
		set(token) {
			// commit writes to disk synchronously, unlike the apply used by most other setters.
			getEditor()
				.putString(KEY_JWT_TOKEN_AUTH, "Bearer $token".encoded())
				.commit()
		}

	/**
	 * Returns the decoded stored value, or an empty string when none is stored.
	 */
	var refreshToken: String
		get() = getPrefs().getString(KEY_JWT_TOKEN_REFRESH, null)?.decoded() ?: ""
		set(token) {
			getEditor()
				.putString(KEY_JWT_TOKEN_REFRESH, token.encoded())
				.commit()
			// Only record whether a token is present, never the token itself
			saveToCrashlytics(CrashlyticsKeys.REFRESH, if (token.isBlank()) "blank" else "present")
		}

	/**
	 * A generated id is written back, so later reads return the same value until the key is
	 * cleared.
	 */
	val uuidToken: String
		get() {
			return getPrefs().getString(KEY_UUID_TOKEN, "")
				?.takeIf { it.isNotBlank() }
				?: run {
					// Tries the device's ANDROID_ID first, then a random UUID, and last a random
					// non-negative int, skipping any blank result.
					val token = Settings.Secure.getString(
						context.contentResolver,
						Settings.Secure.ANDROID_ID
					)
						?.takeIf { it.isNotBlank() }
						?: UUID.randomUUID().toString().takeIf { it.isNotBlank() }
						?: Random.nextInt(Int.MAX_VALUE).toString()
					getEditor().putString(KEY_UUID_TOKEN, token).apply()
					// Returns from the getter itself, not only from the run block.
					return token
				}
		}

	var inAppPurchaseToken: String?
		get() {
			return getPrefs().getString(KEY_IN_APP_PURCHASE_TOKEN, null)?.decoded()
		}
		set(value) {
			getEditor().putString(KEY_IN_APP_PURCHASE_TOKEN, value?.encoded()).commit()
		}

	/**
	 * Theme counts as dark when it equals DARK_THEME, and also when no theme is stored, because
	 * the default passed is DARK_THEME.
	 */
	val isDarkTheme
		get() = getPrefs().getString(KEY_THEME, DARK_THEME) == DARK_THEME

	@Suppress("KotlinConstantConditions")
	var repeat: PlayerRepeat
		get() {
			// Matches the stored string against each constant's name; with no stored value or no
			// match, the result is NONE.
			PlayerRepeat.values().forEach {
				if (it.name == getPrefs().getString(KEY_PLAYER_REPEAT, ""))
					return it
			}
			return PlayerRepeat.NONE
		}
		set(repeat) {
			getEditor().putString(KEY_PLAYER_REPEAT, repeat.toString()).apply()
		}

	var smsChannel: UsedSmsChannel
		get() {
			// Same lookup as repeat: a missing or unknown stored name gives Undefined.
			UsedSmsChannel.values().forEach {
				if (it.name == getPrefs().getString(KEY_USED_SMS_CHANNEL, ""))
					return it
			}
			return UsedSmsChannel.Undefined
		}
		set(channel) {
			getEditor().putString(KEY_USED_SMS_CHANNEL, channel.name).apply()
		}

	/**
	 * distinctUntilChanged drops a country equal to the one just emitted, so repeated triggers
	 * that resolve to the same country do not reach collectors.
	 */
	fun observeCodeCountry(): Flow<CountriesEntity.Country> {
		return codeCountryFlow.mappedCodeCountryFlow(this)
			.distinctUntilChanged()
	}

	/**
	 * Builds a readable log line for the user being saved; a null user is logged as "null".
	 */
	private fun logUser(newUser: User?) {
		// Pretty-print as JSON if possible, otherwise fall back to toString
		var newUserStr : String? = null
		if (newUser != null) {
			newUserStr =
				try {
					// toString(2) indents the JSON by two spaces; a toString that is not a JSON
					// object throws, and the catch logs the raw string instead.
					JSONObject(newUser.toString()).toString(2)
				} catch (e: Exception) {
					newUser.toString()
				}
		}
		logger.info("Saved new user: $newUserStr")
	}

	// Function forms of the properties above, for the callers that use them that way
	@JvmName("isOfflineMode") fun isOffline() = isOffline
	/**
	 * JvmName gives each function a JVM name that differs from the getter or setter of the
	 * property with the same name, so the two signatures do not clash.
	 */
	@JvmName("isDarkThemeMode") fun isDarkTheme() = isDarkTheme
	@JvmName("currentLanguage") fun getLanguage() = language
	@JvmName("storeSmsChannel") fun setSmsChannel(channel: UsedSmsChannel) { smsChannel = channel }

	/**
	 * Preference keys and theme values shared by the hand-written accessors above.
	 */
	companion object {
		private const val DARK_THEME = "dark"
		private const val LIGHT_THEME = "light"
		private const val KEY_OFFLINE = "KEY_OFFLINE"
		private const val KEY_JWT_TOKEN_AUTH = "KEY_JWT_TOKEN_AUTH"
		private const val KEY_JWT_TOKEN_REFRESH = "KEY_JWT_TOKEN_REFRESH"
		private const val KEY_UUID_TOKEN = "KEY_UUID_TOKEN"
		private const val KEY_THEME = "KEY_THEME"
		private const val KEY_PLAYER_REPEAT = "KEY_PLAYER_REPEAT"
		private const val KEY_IN_APP_PURCHASE_TOKEN = "KEY_IN_APP_PURCHASE_TOKEN"
		private const val KEY_USED_SMS_CHANNEL = "KEY_USED_SMS_CHANNEL"
		private const val KEY_LANG = "KEY_LANG"
		private const val KEY_USER = "USER"
		private const val KEY_USER_INFO = "KEY_USER_INFO"
		private const val KEY_USER_SUBSCRIPTION = "KEY_USER_SUBSCRIPTION"
		private const val KEY_USER_TOKEN_DATA = "KEY_USER_TOKEN_DATA"
		private const val KEY_USER_AVAILABLE_SUBS = "KEY_USER_AVAILABLE_SUBS"

		var ONLINE_OFFLINE_CHANGED = "ONLINE_OFFLINE_CHANGED"
	}
}
