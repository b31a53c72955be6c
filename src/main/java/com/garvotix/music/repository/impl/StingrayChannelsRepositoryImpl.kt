/*
 * Fetches the channel list for the current language with the stored JWT and writes it to the local
 * database through the DAO; nothing is returned.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.db.dao_api.StingrayChannelsDaoApi
import com.garvotix.music.network.api.TrackRetrofitApi
import com.garvotix.music.repository.api.StingrayChannelsRepository
import com.garvotix.music.service.api.ServiceApi

class StingrayChannelsRepositoryImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
    private val stingrayChannelsDaoApi: StingrayChannelsDaoApi,
) : StingrayChannelsRepository {

    private val service = serviceApi.createService(TrackRetrofitApi::class.java)

    override suspend fun syncChannelsList() {
        val channels = service.getStingrayChannels(prefs.jwtTokenAuth, prefs.language).unwrap()
        // Each answer item is copied field by field into a StingrayChannel; channels missing from
        // this answer are not deleted here.
        stingrayChannelsDaoApi.insertAll(
            channels.map { StingrayChannel(id = it.id, name = it.name, genre = it.genre, coverUrl = it.coverUrl, streamUrl = it.streamUrl) }
        )
    }
}
