/*
 * Enumerates payment methods with numeric codes and makes them both Serializable and Parcelable.
 * fromInt looks a method up by its code, while a Parcel carries the constant name.
 */
package com.garvotix.music.app_entities.subscription

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

enum class PaymentType(val valueInt: Int) : Serializable, Parcelable {
    PAYMENT_ENAZA_TEST(4),
    PAYMENT_BY_KCELL(5),
    PAYMENT_BY_BEELINE(6),
    PAYMENT_BY_MEGAFON(8),
    PAYMENT_BY_ZETMOBILE(9),
    PAYMENT_BY_MOBIUZ(11),
    PAYMENT_BY_UCELL(12),
    PAYMENT_BY_GOOGLE_PAY(17),
    PAYMENT_BY_PAYME(18),
    PAYMENT_BY_KCELL_GOMUSIC(19);

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the name, not valueInt, so createFromParcel restores it with valueOf; renaming a
     * constant stops older parcels from being read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PaymentType> {
        /**
         * Linear search over the constants; an unknown code gives null.
         */
        fun fromInt(valueInt: Int): PaymentType? {
            return values().find {
                it.valueInt == valueInt
            }
        }

        override fun createFromParcel(parcel: Parcel): PaymentType {
            // Throws if the string read is null or matches no constant.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PaymentType?> {
            return arrayOfNulls(size)
        }
    }
}
