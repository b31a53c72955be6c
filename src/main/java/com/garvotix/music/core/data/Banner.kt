package com.garvotix.music.core.data

import androidx.annotation.DrawableRes

/**
 * A catalog carousel banner: STATIC shows a bundled promo image, DYNAMIC an image URL with a link.
 */
data class Banner(
    val type: Type,
    val imageUrl: String?,
    val link: String?,
    @DrawableRes val promoImageResource: Int?
) {
    enum class Type { STATIC, DYNAMIC }
}
