/*
 * Holds one user's subscription state and derives from it the expiry date, the days left and
 * yes/no checks, using accessExpiredAt (in seconds), accessState and alias. Alias and access state
 * also map to fixed Russian labels for support use. The class goes through a Parcel in two halves:
 * writeToParcel writes the fields in a fixed sequence, and CREATOR.createFromParcel reads them
 * back in that same sequence, so the two must change together.
 */
package com.garvotix.music.app_entities.user

import android.os.Parcel
import android.os.Parcelable
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionAccessState
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.core.standalone.utils.extension.orZero
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class UserSubscription(
    val currentSubscriptionTypeId: String,

    val currentPaymentSystem: PaymentType?,

    val status: SubscriptionStatus,

    val accessExpiredAt: Long?,

    val accessState: SubscriptionAccessState,

    val hasTrialUsed: Boolean,
    val trialInSeconds: Int,

    val alias: SubscriptionAlias, // predefined type of mapped subscriptions to app logic

    val currency: String,
    val price: Double,

    val name: String,
    val description: String,

    val availablePaymentTypes: List<PaymentType>,

    val choosableSubscriptionTypes: ArrayList<String>?,

    val isAllowedFreeTime: Boolean,

    var hasDaySubscribe: Boolean = false,
    var hasMonthSubscribe: Boolean = false

) : Serializable, Parcelable {

    // accessExpiredAt is stored in seconds
    fun accessUntilInMillis() = accessExpiredAt.orZero() * 1000L

    /**
     * Uses the device's default locale and time zone. A null expiry counts as millisecond 0, so it
     * formats the epoch start and not an empty value.
     */
    fun accessUntilInStringDate(): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(accessUntilInMillis()))

    /**
     * toDays truncates toward zero, so an expiry 36 hours ahead gives 1 and one 36 hours past
     * gives -1. A null expiry, read as 0, gives a large negative count.
     */
    fun accessUntilInDays(): Int =
        TimeUnit.MILLISECONDS.toDays(accessUntilInMillis() - System.currentTimeMillis()).toInt()

    /**
     * Always false when accessExpiredAt is null, because that reads as 0.
     */
    val isAccessUntilCorrect get() = accessUntilInMillis() > System.currentTimeMillis()

    /**
     * Every state except DENIED counts as active, UNKNOWN included.
     */
    val isActive get() = accessState != SubscriptionAccessState.DENIED

    val isMonth get() = alias == SubscriptionAlias.MONTH

    val isDay get() = alias == SubscriptionAlias.DAY

    val isTrialAccess get() = accessState == SubscriptionAccessState.ALLOWED_TRIAL

    fun isPayingUser() = accessState == SubscriptionAccessState.ALLOWED_PAIDED

    val isGracePeriod get() = accessState == SubscriptionAccessState.ALLOWED_GRACE

    /**
     * The when is an exhaustive expression over the enum, so a new SubscriptionAlias value will
     * not compile until it gets a label here. ADDON shares the monthly label.
     */
    val subscriptionNameForSupport: String get() {
        return when (alias) {
             SubscriptionAlias.DAY -> "Дневная подписка"
             SubscriptionAlias.MONTH, SubscriptionAlias.ADDON -> "Месячная подписка"
             SubscriptionAlias.BUNDLE -> "Подписка входит в тариф"
             SubscriptionAlias.UNDEFINED -> "Подписка не определена"
             SubscriptionAlias.UZMUSIC_PROMO -> "Подписка по промокоду"
        }
    }

    /**
     * Exhaustive over SubscriptionAccessState in the same way, so a new state needs a label here.
     */
    val subscriptionStatusNameForSupport: String get() {
        return when(accessState) {
            SubscriptionAccessState.ALLOWED_TRIAL -> "Подписка активна, у юзера триал"
            SubscriptionAccessState.ALLOWED_PAIDED -> "Подписка активна, оплачена"
            SubscriptionAccessState.ALLOWED_GRACE -> "Подписка активна, действует не больше 30 минут пока мы пытаемся списать деньги с его банк. карты"
            SubscriptionAccessState.ALLOWED_BONUS -> "Подписка активна, действует по бонусу."
            SubscriptionAccessState.ALLOWED_PROMO -> "Подписка активна, действует по промокоду"
            SubscriptionAccessState.UNKNOWN -> "Подписка не определена"
            SubscriptionAccessState.DENIED -> "Подписка не активна"
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the wire format. Each nullable field is preceded by an int flag, where 0
     * means null and 1 means the value follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currentSubscriptionTypeId)

        // The reader checks this flag first and only calls PaymentType's creator when it is 1.
        if(currentPaymentSystem == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            currentPaymentSystem.writeToParcel(parcel, flags)
        }
        status.writeToParcel(parcel, flags)

        if(accessExpiredAt == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(accessExpiredAt)
        }
        accessState.writeToParcel(parcel, flags)

        parcel.writeInt(if (hasTrialUsed) 1 else 0)
        parcel.writeInt(trialInSeconds)

        alias.writeToParcel(parcel, flags)

        parcel.writeString(currency)
        parcel.writeDouble(price)

        parcel.writeString(name)
        parcel.writeString(description)

        // The size comes before the elements so the reader knows how many PaymentType entries to
        // consume.
        parcel.writeInt(availablePaymentTypes.size)

        availablePaymentTypes.forEach {
            it.writeToParcel(parcel, flags)
        }

        // A null list is written as a -1 length, which createStringArrayList turns back into null.
        parcel.writeStringList(choosableSubscriptionTypes)

        parcel.writeInt(if (isAllowedFreeTime) 1 else 0)

        parcel.writeInt(if (hasDaySubscribe) 1 else 0)
        parcel.writeInt(if (hasMonthSubscribe) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<UserSubscription> {
        /**
         * Each argument consumes the next value in writeToParcel's order, so a skipped or
         * reordered read shifts every later field. The !! holds because only non-null strings are
         * written for those fields.
         */
        override fun createFromParcel(parcel: Parcel): UserSubscription {
            return UserSubscription(
                parcel.readString()!!, // currentSubscriptionTypeId

                if(parcel.readInt() == 0) null else PaymentType.CREATOR.createFromParcel(parcel),

                SubscriptionStatus.CREATOR.createFromParcel(parcel),

                if(parcel.readInt() == 0) null else parcel.readLong(),

                SubscriptionAccessState.CREATOR.createFromParcel(parcel),

                parcel.readInt() != 0, // hasTrialUsed
                parcel.readInt(), // trialInSeconds

                SubscriptionAlias.CREATOR.createFromParcel(parcel),

                parcel.readString()!!, // currency
                parcel.readDouble(), // price

                parcel.readString()!!, // name
                parcel.readString()!!, // description

                MutableList(parcel.readInt()) {  // availablePaymentTypes
                    // Reads one PaymentType per counted slot, in the order they were written.
                    PaymentType.CREATOR.createFromParcel(parcel)
                },

                parcel.createStringArrayList(), // choosableSubscriptionTypes

                parcel.readInt() != 0, // isAllowedFreeTime

                parcel.readInt() != 0, // hasDaySubscribe
                parcel.readInt() != 0, // hasMonthSubscribe
            )
        }

        /**
         * Used by Parcel when it rebuilds arrays of this type, so the slots start out null.
         */
        override fun newArray(size: Int): Array<UserSubscription?> {
            return arrayOfNulls(size)
        }
    }
}
