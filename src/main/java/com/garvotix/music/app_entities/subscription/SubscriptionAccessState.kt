/*
 * Listening-access states paired with their server strings; parcels carry the constant name, while
 * server text goes through the case-insensitive fromString.
 */
package com.garvotix.music.app_entities.subscription

import android.os.Parcel
import android.os.Parcelable
import com.garvotix.music.core.data.IState
import java.io.Serializable

/**
 * Whether the user may listen now, and why.
 */
enum class SubscriptionAccessState(val valueString: String) : Serializable, Parcelable, IState {
    ALLOWED_TRIAL("allowed_trial"),
    ALLOWED_PAIDED("allowed_paided"),
    ALLOWED_GRACE("allowed_grace"),
    ALLOWED_BONUS("allowed_bonus"),
    ALLOWED_PROMO("allowed_promo"),
    UNKNOWN("unknown"),
    DENIED("denied");

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the constant name (e.g. ALLOWED_TRIAL), not valueString, so createFromParcel must
        // read it back with valueOf.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionAccessState> {
        /** UNKNOWN for a missing or unknown state. */
        fun fromString(value: String?): SubscriptionAccessState =
            values().find { it.valueString.equals(value, ignoreCase = true) } ?: UNKNOWN

        /**
         * Throws if the parcel holds null or a string that is no constant name, unlike fromString,
         * which falls back to UNKNOWN.
         */
        override fun createFromParcel(parcel: Parcel): SubscriptionAccessState = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<SubscriptionAccessState?> = arrayOfNulls(size)
    }
}
