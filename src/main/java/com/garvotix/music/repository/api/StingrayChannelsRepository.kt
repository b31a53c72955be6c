package com.garvotix.music.repository.api

interface StingrayChannelsRepository {
    /** Loads the radio channels from the backend into the database. */
    suspend fun syncChannelsList()
}
