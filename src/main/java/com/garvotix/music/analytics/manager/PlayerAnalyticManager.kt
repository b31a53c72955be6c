/*
 * Keeps process-wide playback timing and listening state in one singleton and reports two kinds of
 * events: a Firebase event measuring how long a track took to start, and a listened-track record
 * sent to the server. Callers stamp the tap time with startMeasureTrackDownload and the transfer
 * time with startMeasureTimeTransfer before sendPrepareTrackTimeToAnalytics turns both into
 * durations. setTime keeps the furthest position reached, and sendTrackToAnalytics sends it and
 * then resets it. The lifecycle hooks only set flags, so a send from notification removal or
 * destroy happens only once the app is no longer running and the player has stopped.
 */
package com.garvotix.music.analytics.manager

import androidx.core.os.bundleOf

import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.analytics.server.model.ListenedTrackDTO
import com.garvotix.music.core.player.ListInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object PlayerAnalyticManager {

    /**
     * Wall-clock milliseconds stamped at the play tap; it is the base of both durations in the
     * prepare event.
     */
    private var tapPlayButtonTime: Long = 0

    /**
     * Stamp from startMeasureTimeTransfer; for example, a tap at 1000 and a transfer at 1300
     * report 300 ms.
     */
    private var timeToTransfer: Long = 0

    private var listenedTrackTime: Int = 0

    private var trackId: Int = 0

    private var trackSource: ListInfo? = null

    internal var lengthTotal: Int = 0

    internal var trackName: String = ""

    private var isAppRunning: Boolean = false

    private var isPlayerStopped: Boolean = false

    fun startMeasureTimeTransfer(time: Long) {
        timeToTransfer = time
    }

    fun startMeasureTrackDownload(time: Long) {
        tapPlayButtonTime = time
    }

    fun sendPrepareTrackTimeToAnalytics(trackId: Int?, sourceId: Int?, sourceName: String?) {
        // For example, a tap at 1000 and a call at 1800 give 800 ms; if no tap was ever stamped,
        // the base is 0 and the result is the whole current epoch time.
        val timeToPlay = System.currentTimeMillis() - tapPlayButtonTime
        val timeToTransferTrack = timeToTransfer - tapPlayButtonTime
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.CONTENT_TRACK_PLAY_RECEIVED,
            bundleOf(
                AnalyticsProperty.TRACK_TIME_TO_PLAY.type to timeToPlay,
                AnalyticsProperty.TRACK_ID.type to trackId,
                AnalyticsProperty.TRACK_SOURCE_ID.type to sourceId,
                AnalyticsProperty.TRACK_SOURCE_NAME.type to sourceName,
                AnalyticsProperty.TRACK_TIME_TO_TRANSFER.type to timeToTransferTrack
            )
        )
    }

    fun setTime(time: Int, trackID: Int, name: String, length: Int, listInfo: ListInfo?) {
        // Only a larger time replaces the stored state, so the track details stay those of the
        // furthest point reported; equal or lower positions are ignored until sendTrackToAnalytics
        // resets the time to 0.
        if (time > listenedTrackTime) {
            listenedTrackTime = time
            trackId = trackID
            trackName = name
            lengthTotal = length
            trackSource = listInfo
        }
    }

    fun sendTrackToAnalytics(artists: String) {
        // Nothing is sent until a positive time is recorded, for example right after a previous
        // send.
        if (listenedTrackTime < 1) return
        // sentDate is in seconds (milliseconds / 1000); the list fields are null when no ListInfo
        // was stored.
        sendEventToServer(
            ListenedTrackDTO(
                trackId = trackId,
                listenedTime = listenedTrackTime,
                sentDate = System.currentTimeMillis() / 1000L,
                analyticsVersion = 1,
                listId = trackSource?.id,
                type = trackSource?.type?.analyticName,
                sysname = trackSource?.parentSysName
            ),
            artists = artists
        )
        // The record is already built, so the reset does not affect the launched send; afterwards
        // any positive time is accepted again. The name, length and source are kept.
        listenedTrackTime = 0
        trackId = 0
    }

    private fun sendEventToServer(track: ListenedTrackDTO, artists: String): Job {
        // Fire-and-forget on a new scope on the Default dispatcher; sendTrackToAnalytics ignores
        // the returned Job.
        return CoroutineScope(Dispatchers.Default).launch {
            sendEventToServerBody(track, artists)
        }
    }

    fun initialize() {
        isAppRunning = true
    }

    fun playerStopped() {
        isPlayerStopped = true
    }

    fun playerNotificationRemoved(artists: String = "") {
        sendEventFromClosedApp(artists)
    }

    fun destroy(artists: String = "") {
        // Clearing the flag before the check lets destroy itself send when the player has already
        // stopped.
        isAppRunning = false
        sendEventFromClosedApp(artists)
    }

    private fun sendEventFromClosedApp(artists: String) {
        // Both conditions are needed, so a notification removal while the app is running sends
        // nothing.
        if (!isAppRunning && isPlayerStopped) sendTrackToAnalytics(artists)
    }

}
