/*
 * A selection's tracks as the backend returns them; any of its fields may be null.
 */
package com.garvotix.music.entity.catalogEntities

import androidx.annotation.Keep

@Keep
data class SelectionTracksEntity(
    val id: Int?,
    val name: String?,
    val tracks: List<SelectionTrackApiEntity>?
)
