/*
 * setAlbum fixes the album, the tracks a download will use and an isLiked state read from Room,
 * and every click method then acts on that album. isLiked is lateinit and album starts null, so
 * setAlbum has to run first: before it, reading isLiked throws and no click reaches an album.
 * Liking goes through toggleLike, which flips the Room like and then tells the server.
 */
package com.garvotix.music.core.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.album.model.Album
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.track.model.Track

/**
 * Album menu: like, download, share, go to artist.
 */
class AlbumMenuViewModel(
    app: Application,
    private val bm: LocalBroadcastManager,
    private val prefs: Prefs,
    private val sharer: Sharer,
    private val navigation: Navigation,
    private val downloader: Downloader,
    private val likeDaoApi: LikeDaoApi,
    private val productApi: ProductApi,
    private val tracksDaoApi: TracksDaoApi,
    private val player: IPlayer
) : BaseViewModel(app) {

    var album: Album? = null
        private set
    /** Tracks to download: the album's own (from the album screen), else the queue when it plays this album. */
    var tracks: List<Track> = emptyList()
        private set
    lateinit var isLiked: LiveData<Boolean>
        private set

    fun setAlbum(album: Album, tracks: List<Track>?) {
        this.album = album
        // Read only for the fallback. With tracks null and album 42, a queue whose info is ALBUM
        // 42 supplies its Track items. A queue of ALBUM 7, or of a playlist, leaves tracks empty,
        // so downloadClick later does nothing.
        val info = player.currentPlayableListInfo().value
        this.tracks = tracks
            ?: if (info?.type == ListInfo.Type.ALBUM && info.id == album.id) {
                // filterIsInstance drops queue entries that are not Track, and orEmpty turns a
                // null queue value into an empty list.
                player.currentPlayableList().value.orEmpty().filterIsInstance<Track>()
            } else emptyList()
        // Each call builds a new LiveData, so an observer attached before a later setAlbum keeps
        // watching the earlier album.
        isLiked = likeDaoApi.isExistLikeFlow(album.id, TypeLike.ALBUM.type).asLiveData()
    }

    fun likeClick() = launchWithHandler {
        // Without collection access only the auth action runs, and neither Room nor the server is
        // touched.
        if (!Auth.isAllowCollection()) {
            Auth.performActionForAllowCollection()
            return@launchWithHandler
        }
        album?.let {
            // The album is saved before its like is flipped.
            likeDaoApi.saveAlbum(it)
            toggleLike(likeDaoApi, productApi, it.id, TypeLike.ALBUM)
        }
    }

    fun downloadClick() {
        val a = album ?: return
        // Needs play access and at least one track; the album id and the ALBUM download type tag
        // the download.
        if (Auth.isAllowPlay() && tracks.isNotEmpty()) downloader.downloadTracks(a.id, TypeDownload.ALBUM.type, tracks)
    }

    fun shareClick() {
        album?.let { sharer.share(it) }
    }

    fun goToArtistClick() {
        // Only the first listed artist is opened; an album with no artists does nothing.
        album?.artists?.firstOrNull()?.let { navigation.showArtist(it.id) }
    }
}
