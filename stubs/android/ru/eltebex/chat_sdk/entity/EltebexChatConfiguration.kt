// Stand-in for the ElteBex support-chat SDK (not served by any registry): its chat configuration.
package ru.eltebex.chat_sdk.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The chat account (company and channel ids) and the client fields shown to the support agent,
 * keyed by the vendor's client-parameter field ids.
 */
@Parcelize
data class EltebexChatConfiguration(
    val companyId: String,
    val channelId: String,
    val clientParameters: Map<Long, String>,
) : Parcelable
