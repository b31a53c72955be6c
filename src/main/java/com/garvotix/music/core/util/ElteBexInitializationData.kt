/*
 * Builds the chat SDK configuration from company and channel ids and six client parameters. The
 * ids are decoded from a JSON string in RemoteConfig, with FlavorConstants.elteBexData as the
 * fallback. The parameters are device, app and user details, keyed by numeric field ids.
 */
package com.garvotix.music.core.util

import android.content.Context
import android.os.Build
import android.os.Parcelable
import com.garvotix.music.R
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.logging.logError
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import ru.eltebex.chat_sdk.entity.EltebexChatConfiguration

@Parcelize
@Serializable
data class ElteBexInitializationData(val companyId: String, val channelId: String) : Parcelable,
    KoinComponent {

    companion object {
        fun getChatConfig(context: Context): EltebexChatConfiguration {
            // Any decoding exception, such as malformed JSON or a missing companyId or channelId,
            // is logged through logError and becomes null instead of being thrown.
            val remoteElteBexData = runCatching {
                Json.decodeFromString<ElteBexInitializationData>(RemoteConfig.elteBexInitializationData)
            }.onFailure(action = ::logError).getOrNull()
            // Remote values win, and the flavor defaults are used only when the remote string
            // can't be decoded.
            val elteBexData = remoteElteBexData ?: FlavorConstants.elteBexData
            // For example, a device could yield "Google (Pixel 7); Android OS 14 (SDK 34)".
            val android = "${Build.MANUFACTURER} (${Build.MODEL}); Android OS ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"
            val appName = context.getString(R.string.app_name)
            // With no signed-in user or a missing field, each of these three values becomes an
            // empty string, so the map keeps its six entries.
            val phone = Auth.user?.userInfo?.phone.orEmpty()
            val subscription = Auth.user?.userSubscription?.subscriptionNameForSupport.orEmpty()
            val subscriptionStatus = Auth.user?.userSubscription?.subscriptionStatusNameForSupport.orEmpty()
            // keys are ElteBex client parameter field ids
            val clientParameters = mapOf(
                21460L to "3.21.1",
                21461L to android,
                21462L to appName,
                21463L to phone,
                21464L to subscription,
                21465L to subscriptionStatus
            )
            return EltebexChatConfiguration(
                companyId = elteBexData.companyId,
                channelId = elteBexData.channelId,
                clientParameters = clientParameters
            )
        }
    }
}
