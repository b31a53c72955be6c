/*
 * Subscription kinds paired with server aliases; parcels carry the constant name, and server text
 * is matched case-insensitively by fromString.
 */
package com.garvotix.music.app_entities.subscription

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * Kind of subscription; [valueString] is the alias the server uses.
 */
enum class SubscriptionAlias(val valueString: String) : Serializable, Parcelable {
    DAY("day"),
    MONTH("month"),
    ADDON("addon"),
    BUNDLE("bundle"),
    UNDEFINED("undefined"),
    UZMUSIC_PROMO("uzmusic_promo");

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constant name, e.g. UZMUSIC_PROMO rather than uzmusic_promo, is what
        // createFromParcel expects.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionAlias> {
        /** UNDEFINED for an unknown or missing alias. */
        fun fromString(value: String?): SubscriptionAlias =
            values().find { it.valueString.equals(value, ignoreCase = true) } ?: UNDEFINED

        /**
         * valueOf throws on a null or unknown name; there is no UNDEFINED fallback on this path.
         */
        override fun createFromParcel(parcel: Parcel): SubscriptionAlias = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<SubscriptionAlias?> = arrayOfNulls(size)
    }
}
