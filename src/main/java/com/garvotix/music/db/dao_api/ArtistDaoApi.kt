/*
 * Storage contract for artists; its implementation forwards to insertAllOrIgnore.
 */
package com.garvotix.music.db.dao_api

import com.garvotix.music.artist.modal.dao.ArtistEntity

interface ArtistDaoApi {
    suspend fun insertAllWithIgnore(artists: List<ArtistEntity>)
}
