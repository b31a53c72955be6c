/*
 * Maps each payment type to the string and drawable resources used to display it, and marks the
 * one equal to the current selection. The extension function builds one PaymentTypeItem per type.
 * Each item has a selected icon and separate white and black unselected icons. It returns null for
 * a type with no display entry. Callers pass the chosen type so that isSelected is set in the same
 * pass.
 */
package com.garvotix.music.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garvotix.music.R
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.PaymentType.*

data class PaymentTypeItem(
    val paymentType: PaymentType,
    @StringRes val stringRes : Int,
    @DrawableRes val selectedImageId : Int,
    @DrawableRes val unSelectedImageWhiteId : Int,
    @DrawableRes val unSelectedImageBlackId : Int,
    val isSelected : Boolean = false
)

/**
 * The when covers every PaymentType with no else branch, so a new type needs a case here before
 * this compiles; a null selectedPaymentType leaves every item unselected.
 */
fun PaymentType.toPaymentTypeItem(selectedPaymentType: PaymentType?) : PaymentTypeItem? {
    return when(this) {
        // Operator-specific entries reuse one inactive icon for both the white and the black
        // unselected variants.
        PAYMENT_BY_MEGAFON -> PaymentTypeItem(
            paymentType = this,
            stringRes = R.string.pay_from_megafon_phone_account,
            selectedImageId = R.drawable.ic_megafon_payment_method_active,
            unSelectedImageWhiteId = R.drawable.ic_megafon_payment_method_inactive,
            unSelectedImageBlackId = R.drawable.ic_megafon_payment_method_inactive,
            isSelected = selectedPaymentType == this
        )
        PAYMENT_BY_MOBIUZ -> PaymentTypeItem(
            paymentType = this,
            stringRes = R.string.pay_from_mobiuz_phone_account,
            selectedImageId = R.drawable.ic_mobiuz_payment_method_active,
            unSelectedImageWhiteId = R.drawable.ic_mobiuz_payment_method_inactive,
            unSelectedImageBlackId = R.drawable.ic_mobiuz_payment_method_inactive,
            isSelected = selectedPaymentType == this
        )
        // Beeline and Ucell share the generic operator text and icons; their items differ only in
        // paymentType and isSelected.
        PAYMENT_BY_BEELINE, PAYMENT_BY_UCELL -> PaymentTypeItem(
            paymentType = this,
            stringRes = R.string.pay_from_operator_phone_account,
            selectedImageId = R.drawable.ic_operator_payment,
            unSelectedImageWhiteId = R.drawable.ic_operator_subscription_inactive,
            unSelectedImageBlackId = R.drawable.ic_operator_subscription_inactive,
            isSelected = selectedPaymentType == this
        )
        // Google Pay and the bank card entry are the only ones with distinct white and black
        // unselected icons.
        PAYMENT_BY_GOOGLE_PAY -> PaymentTypeItem(
            paymentType = this,
            stringRes = R.string.google_pay,
            selectedImageId = R.drawable.google_pay_selected,
            unSelectedImageWhiteId = R.drawable.google_pay_unselected_white,
            unSelectedImageBlackId = R.drawable.google_pay_unselected_black,
            isSelected = selectedPaymentType == this
        )
        PAYMENT_BY_PAYME -> PaymentTypeItem(
            paymentType = this,
            stringRes = R.string.bank_card,
            selectedImageId = R.drawable.bank_card_selected,
            unSelectedImageWhiteId = R.drawable.bank_card_unselected_white,
            unSelectedImageBlackId = R.drawable.bank_card_unselected_black,
            isSelected = selectedPaymentType == this
        )
        // These three types reuse the app name string and one image for every icon slot, so
        // selecting them changes no icon.
        PAYMENT_BY_KCELL, PAYMENT_BY_ZETMOBILE, PAYMENT_BY_KCELL_GOMUSIC -> PaymentTypeItem(
            paymentType = this,
            stringRes = R.string.app_name,
            selectedImageId = R.drawable.twenty_five_billions_tracks,
            unSelectedImageWhiteId = R.drawable.twenty_five_billions_tracks,
            unSelectedImageBlackId = R.drawable.twenty_five_billions_tracks,
            isSelected = selectedPaymentType == this
        )
        // Null means this type has no display entry; calling this on PAYMENT_ENAZA_TEST returns
        // null whatever the selection.
        PAYMENT_ENAZA_TEST -> null
    }
}
