/*
 * Lists the SMS channels a user has used and converts the server's string values into them.
 */
package com.garvotix.music.app_entities.user

import java.io.Serializable

enum class UsedSmsChannel: Serializable {

    KzPhone,
    UzPhone,
    UCell,
    PayGateKcell,
    UzBeeline,
    Mobius,
    Megafon,
    ZetMobile,
    Kcell,

    Undefined;

    companion object {

        /**
         * Matching is exact and case-sensitive; any unlisted value gives Undefined instead of
         * throwing.
         */
        fun fromDto(value: String): UsedSmsChannel {
            return when (value) {
                "smsKzPhone" -> KzPhone
                "smsUzPhone" -> UzPhone
                "smsUcell" -> UCell
                "smsPayGateKcell" -> PayGateKcell
                "smsUzBeeline" -> UzBeeline
                "smsMobiuz" -> Mobius
                "smsMegafon" -> Megafon
                "smsZetmobile" -> ZetMobile
                "smsKcell" -> Kcell
                else -> Undefined
            }
        }
    }
}
