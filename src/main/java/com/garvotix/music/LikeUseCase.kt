/*
 * Toggles a track's like, but only for a user allowed to collect; anyone else is handed to the
 * Auth flow and nothing changes. changeLike reads the current like state from Room once. That
 * single wasLiked value then decides every later step: whether the track is stored, the Room
 * toggle, which broadcast action is sent, which server call is made and whether a download starts.
 * Room and the broadcast change before the server is called.
 */
package com.garvotix.music

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.db.dao_api.ArtistDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.track.model.Track

/**
 * Likes or unlikes a track the way PlayerViewModel.likeClick does: in Room (storing the track so
 * it shows among liked tracks), by broadcast, on the server, and with the "download when liked"
 * setting on, a new like also downloads the track.
 */
class LikeUseCase(
    private val likeDaoApi: LikeDaoApi,
    private val productApi: ProductApi,
    private val tracksDaoApi: TracksDaoApi,
    private val artistDaoApi: ArtistDaoApi,
    private val dbMappersApi: DBMappersApi,
    private val downloader: Downloader,
    private val prefs: Prefs,
    private val broadcastManager: LocalBroadcastManager
) {

    suspend fun changeLike(track: Track) {
        // Without collection rights nothing is stored, sent or downloaded.
        if (!Auth.isAllowCollection()) {
            Auth.performActionForAllowCollection()
            return
        }
        val type = TypeLike.TRACK.type
        // Read before the toggle on purpose; reading after likeDaoApi.changeLike would invert
        // every branch below.
        val wasLiked = likeDaoApi.isExistLike(track.id, type)
        if (!wasLiked) {
            // Only a new like stores the artists, the track and their links, so the liked track
            // can be built from Room.
            artistDaoApi.insertAllWithIgnore(track.artists.map(dbMappersApi::mapArtistToArtistEntity))
            tracksDaoApi.insertAllWithIgnore(listOf(dbMappersApi.mapTrackToTrackEntity(track)))
            tracksDaoApi.insertTrackWithArtists(track.artists.map { TracksAndArtistsEntityRef(track.id, it.id) })
        }
        likeDaoApi.changeLike(track.id, type)
        broadcastManager.sendBroadcast(
            Intent(if (wasLiked) "ACTION_UNLIKE_TRACK" else "ACTION_LIKE_TRACK").putExtra("VALUE_ID_TRACK", track.id)
        )
        if (wasLiked) productApi.disLike(track.id.toString(), type) else productApi.like(track.id.toString(), type)
        // A download starts only for a new like, with the setting on and the track not yet
        // downloaded.
        if (!wasLiked && prefs.needDownloadLikedTracks && !track.isDownloaded) downloader.startDownloadTrack(track)
    }
}
