/*
 * Subscription statuses keyed by the server's integer code; parcels carry the constant name as a
 * string rather than the code.
 */
package com.garvotix.music.app_entities.subscription

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * Subscription status as the server codes it in [value].
 */
enum class SubscriptionStatus(val value: Int) : Serializable, Parcelable {
    NO_SUBSCRIPTION(0),
    ACTIVE_SUBSCRIPTION(1),
    STOPPED_SUBSCRIPTION(2),
    SUSPENDED_NO_MONEY(3);

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as a name string, so the reader must use valueOf, not fromInt.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionStatus> {
        /** NO_SUBSCRIPTION for an unknown code. */
        fun fromInt(value: Int): SubscriptionStatus = values().find { it.value == value } ?: NO_SUBSCRIPTION

        /**
         * A null or unknown name throws here, whereas fromInt maps an unknown code such as 7 to
         * NO_SUBSCRIPTION.
         */
        override fun createFromParcel(parcel: Parcel): SubscriptionStatus = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<SubscriptionStatus?> = arrayOfNulls(size)
    }
}
