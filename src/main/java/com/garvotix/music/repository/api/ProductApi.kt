package com.garvotix.music.repository.api

/**
 * Likes kept by the backend. [type] is the like type ("track", "album", "artist", "playlist": TypeLike.type).
 */
interface ProductApi {
    suspend fun like(id: String, type: String)

    suspend fun disLike(id: String, type: String)
}
