package com.garvotix.music.album.model.api

import androidx.annotation.Keep

/**
 * The album card as the backend sends it. [artists] maps artist id to name.
 */
@Keep
data class AlbumDto(
    val id: Int,
    val name: String,
    val coverUrl: String?,
    val releaseYear: String?,
    val artists: Map<Int, String>?,
    val isUserLikes: Boolean?
)
