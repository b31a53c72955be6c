/*
 * setTrack binds the track and the playlist it was opened from, which may be null. It also builds
 * fresh Room-backed isLiked and isDownloaded states, so it must run before those lateinit fields
 * are read. likeClick stores the track and its artist links in Room, flips the like through
 * toggleLike, which also updates the server, and then broadcasts the new state on bm. The
 * navigation, share and delete clicks do nothing while no track is bound.
 */
package com.garvotix.music.core.vm

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity

/**
 * Track menu: like, download, add to playlist, share, go to album / artist and, for a track opened
 * from a playlist, delete from that playlist.
 */
class MainTrackMenuViewModel(
    app: Application,
    private val bm: LocalBroadcastManager,
    private val prefs: Prefs,
    private val sharer: Sharer,
    private val navigation: Navigation,
    private val downloader: Downloader,
    private val downloadDaoApi: DownloadDaoApi,
    private val userPlaylistsApi: UserPlaylistsApi,
    private val productApi: ProductApi,
    private val likeDaoApi: LikeDaoApi,
    private val tracksDaoApi: TracksDaoApi,
    private val userPlaylistDaoApi: UserPlaylistDaoApi
) : BaseViewModel(app) {

    var track: Track? = null
        private set
    var playlist: UserPlaylist? = null
        private set
    lateinit var isLiked: LiveData<Boolean>
        private set
    lateinit var isDownloaded: LiveData<Boolean>
        private set
    /**
     * Receives, via postValue, the Boolean that deleteTrackFromPlaylist returns.
     */
    val deleteFromPlaylistResult = SingleLiveEvent<Boolean>()

    fun setTrack(track: Track, playlist: UserPlaylist?) {
        this.track = track
        this.playlist = playlist
        // Both states are rebuilt on every call, so observers must attach after the latest
        // setTrack.
        isLiked = likeDaoApi.isExistLikeFlow(track.id, TypeLike.TRACK.type).asLiveData()
        isDownloaded = downloadDaoApi.isDownloadedTrackFlow(track.id).asLiveData()
    }

    fun likeClick() = launchWithHandler {
        // Without collection access only the auth action runs; nothing is stored or liked.
        if (!Auth.isAllowCollection()) {
            Auth.performActionForAllowCollection()
            return@launchWithHandler
        }
        val t = track ?: return@launchWithHandler
        // The track is stored so that, once liked, it is listed in My music.
        tracksDaoApi.insertAllWithIgnore(
            listOf(TrackEntity(t.id, t.name, t.cover, t.albumId, t.hasLyric, t.isTop, t.isNew, t.movement, t.sysName))
        )
        // One TracksAndArtistsEntityRef per artist links the stored track to its artists; a track
        // with no artists inserts an empty list.
        tracksDaoApi.insertTrackWithArtists(t.artists.map { TracksAndArtistsEntityRef(t.id, it.id) })
        // toggleLike returns the state after the flip. For example, a track that was not liked
        // gives true, which selects ACTION_LIKE_TRACK below.
        val liked = toggleLike(likeDaoApi, productApi, t.id, TypeLike.TRACK)
        // The action and the VALUE_ID_TRACK extra reach only receivers registered on this
        // LocalBroadcastManager, within the app's own process.
        bm.sendBroadcast(
            Intent(if (liked) "ACTION_LIKE_TRACK" else "ACTION_UNLIKE_TRACK").putExtra("VALUE_ID_TRACK", t.id)
        )
    }

    fun downloadClick() = launchWithHandler {
        // Without play access nothing happens. The track is handed on even if setTrack never ran,
        // so it may be null here.
        if (Auth.isAllowPlay()) downloader.removeOrDownload(track)
    }

    fun addToPlaylistClick() {
        track?.let { navigation.showAddToPlaylistMenu(it) }
    }

    fun shareClick() {
        track?.let { sharer.share(it) }
    }

    fun goToAlbumClick() {
        track?.albumId?.let { navigation.showAlbum(it) }
    }

    fun goToArtistClick() {
        val artists = track?.artists ?: return
        // A single artist opens directly; zero or several artists go to showArtistFromPlayer with
        // the whole list.
        if (artists.size == 1) navigation.showArtist(artists[0].id) else navigation.showArtistFromPlayer(artists)
    }

    fun deleteFromPlaylistClick() = launchWithHandler {
        // A track opened outside a playlist has playlist null, so this returns without calling the
        // server.
        val p = playlist ?: return@launchWithHandler
        val t = track ?: return@launchWithHandler
        deleteFromPlaylistResult.postValue(userPlaylistsApi.deleteTrackFromPlaylist(p.id, t.id))
    }
}
