package com.garvotix.music.entity.authEntities

import androidx.annotation.Keep

/**
 * Where the backend places the device by its IP address.
 */
@Keep
data class GeoByIpEntity(
    val country: Country?
) {
    /** [code] is the country's phone code, e.g. "+998". */
    @Keep
    data class Country(
        val name: String,
        val code: String
    )
}
