package com.garvotix.music.entity.authEntities

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The phone country codes the backend offers.
 */
@Keep
data class CountriesEntity(
    val countries: List<Country>
) {
    @Keep
    data class Country(
        val lang: String,
        val name: String,
        val phoneCode: String
    ) : Serializable
}
