package com.garvotix.music.analytics.server

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The backend's listening-statistics endpoint. */
interface AnalyticsServerApi {

    /** [body] holds the ListenedTrackDTO fields plus "artists". */
    @POST("analytics/listened-track")
    suspend fun sendListenedTrack(@Header("Authorization") jwtToken: String, @Body body: Map<String, @JvmSuppressWildcards Any?>)
}
