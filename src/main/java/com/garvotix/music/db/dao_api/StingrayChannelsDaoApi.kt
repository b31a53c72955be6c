/*
 * Reads and stores radio channels as app models rather than Room entities.
 */
package com.garvotix.music.db.dao_api

import com.garvotix.music.app_entities.model.StingrayChannel

interface StingrayChannelsDaoApi {
    suspend fun getStingrayChannels(): List<StingrayChannel>
    suspend fun insertAll(channels: List<StingrayChannel>)
}
