/*
 * Implements ArtistDaoApi by passing the list unchanged to ArtistDao.insertAllOrIgnore; no mapping
 * or filtering happens here.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.dao.ArtistDao
import com.garvotix.music.db.dao_api.ArtistDaoApi

internal class ArtistDaoApiImpl(private val artistDao: ArtistDao) : ArtistDaoApi {

    override suspend fun insertAllWithIgnore(artists: List<ArtistEntity>) {
        artistDao.insertAllOrIgnore(artists)
    }
}
