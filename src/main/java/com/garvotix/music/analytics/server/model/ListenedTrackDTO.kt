package com.garvotix.music.analytics.server.model

/**
 * One listened track as the analytics server receives it: how far it was played (seconds), when
 * it was sent (epoch seconds) and which list it was played from.
 */
data class ListenedTrackDTO(
    val trackId: Int,
    val listenedTime: Int,
    val sentDate: Long,
    val analyticsVersion: Int,
    val listId: Int?,
    val type: String?,
    val sysname: String?,
)
