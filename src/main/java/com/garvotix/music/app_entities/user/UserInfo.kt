/*
 * Holds a user's profile and flags and passes it through a Parcel with a hand-written writer and
 * reader that must match field for field and in the same order.
 */
package com.garvotix.music.app_entities.user

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class UserInfo(
    val phone: String,
    val guid: String,
    val partnerId: String,
    val isFavFlowCompleted: Boolean,
    val subscriptionActivateKcell: Boolean,
    val isNew: Boolean,
    val isTest: Boolean,
    val isEmailConfirmed: Boolean,
    val isPhoneConfirmed: Boolean,
    val operator: Operator?,
    val country: String?,
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is three strings, six booleans as ints, an operator presence flag followed by its
     * name, and then the country; createFromParcel reads in exactly this order, so any new field
     * must be added to both at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(guid)
        parcel.writeString(partnerId)
        // Booleans are written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isFavFlowCompleted) 1 else 0)
        parcel.writeInt(if (subscriptionActivateKcell) 1 else 0)
        parcel.writeInt(if (isNew) 1 else 0)
        parcel.writeInt(if (isTest) 1 else 0)
        parcel.writeInt(if (isEmailConfirmed) 1 else 0)
        parcel.writeInt(if (isPhoneConfirmed) 1 else 0)
        // The operator is nullable, so a marker comes first: 0 means null, and 1 is followed by
        // the constant name.
        if (operator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(operator.name)
        }
        // writeString accepts null, and readString returns it as null, so country needs no marker.
        parcel.writeString(country)
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // The !! on the first three strings throws if a null was read.
            return UserInfo(
                phone = parcel.readString()!!,
                guid = parcel.readString()!!,
                partnerId = parcel.readString()!!,
                isFavFlowCompleted = parcel.readInt() != 0,
                subscriptionActivateKcell = parcel.readInt() != 0,
                isNew = parcel.readInt() != 0,
                isTest = parcel.readInt() != 0,
                isEmailConfirmed = parcel.readInt() != 0,
                isPhoneConfirmed = parcel.readInt() != 0,
                operator = if (parcel.readInt() == 0) null else Operator.valueOf(parcel.readString()!!),
                country = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Restored by name with valueOf, so renaming a constant breaks reading older parcels.
     */
    enum class Operator {
        UCELL, KCELL, NONE
    }
}
