package com.garvotix.music.analytics.manager

import com.garvotix.music.analytics.server.AnalyticsServerApi
import com.garvotix.music.analytics.server.model.ListenedTrackDTO
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.logging.logError
import org.koin.java.KoinJavaComponent

/**
 * Posts one listened-track record, with the track's [artists], to the analytics server as the
 * signed-in user. A failed request is logged and dropped.
 */
suspend fun sendEventToServerBody(track: ListenedTrackDTO, artists: String) {
    try {
        val api = KoinJavaComponent.get<AnalyticsServerApi>(AnalyticsServerApi::class.java)
        val prefs = KoinJavaComponent.get<Prefs>(Prefs::class.java)
        api.sendListenedTrack(
            prefs.jwtTokenAuth,
            mapOf(
                "trackId" to track.trackId,
                "listenedTime" to track.listenedTime,
                "sentDate" to track.sentDate,
                "analyticsVersion" to track.analyticsVersion,
                "listId" to track.listId,
                "type" to track.type,
                "sysname" to track.sysname,
                "artists" to artists
            )
        )
    } catch (e: Exception) {
        logError(e)
    }
}
