/*
 * Converts between channel models and Room entities through the mapper on every read and write; an
 * empty table gives an empty list, and insertAll replaces stored channels that have the same
 * channelId.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.db.dao.StingrayChannelsDao
import com.garvotix.music.db.dao_api.StingrayChannelsDaoApi

internal class StingrayChannelsDaoApiImpl(
    private val stingrayChannelsDao: StingrayChannelsDao,
    private val mapperApi: AppEntitiesMapperApi
) : StingrayChannelsDaoApi {

    override suspend fun getStingrayChannels(): List<StingrayChannel> =
        stingrayChannelsDao.getAll().map(mapperApi::mapStingrayChannelEntityToChannel)

    override suspend fun insertAll(channels: List<StingrayChannel>) {
        stingrayChannelsDao.insertAll(channels.map(mapperApi::mapStingrayChannelToEntity))
    }
}
