package com.garvotix.music.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garvotix.music.app_entities.subscription.PaymentType

/**
 * The mapper always sets isSelected by comparing with the chosen type; the default false holds
 * elsewhere.
 */
data class PaymentTypeItem(
    val paymentType: PaymentType,
    @StringRes val stringRes : Int,
    @DrawableRes val selectedImageId : Int,
    @DrawableRes val unSelectedImageWhiteId : Int,
    @DrawableRes val unSelectedImageBlackId : Int,
    val isSelected : Boolean = false
)
