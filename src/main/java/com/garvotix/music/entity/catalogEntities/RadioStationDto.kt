/*
 * A radio station as the backend sends it; only id and name are required.
 */
package com.garvotix.music.entity.catalogEntities

import androidx.annotation.Keep

@Keep
data class RadioStationDto(
    val id: Int,
    val name: String,
    val coverUrl: String?,
    val streamUrl: String?,
    val genres: List<String>?
)
