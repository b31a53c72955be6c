/*
 * Exposes the My music lists as LiveData converted from Room flows, and handles the play, download
 * and like actions of the rows. Each LiveData is created lazily on first access and then shared,
 * so the fragment and the play methods read the same instance. The play methods use the LiveData's
 * last value, which stays null until the LiveData has an observer and has emitted; until then they
 * get an empty list and play nothing. The class is open, so MyMusicMoreViewModel reuses its lists
 * and actions.
 */
package com.garvotix.music.mymusic.main

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.album.model.Album
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.vm.toggleLike
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.mymusic.common.listInfoOf
import com.garvotix.music.mymusic.common.playFrom
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.model.Track

/**
 * My music: liked tracks, albums and artists, the user's playlists and the downloaded tracks, all
 * read from Room.
 */
open class MyMusicViewModel(
    app: Application,
    protected val bm: LocalBroadcastManager,
    protected val prefs: Prefs,
    protected val playerHelper: PlayerHelper,
    protected val downloader: Downloader,
    protected val userPlaylistsApi: UserPlaylistsApi,
    protected val userPlaylistDaoApi: UserPlaylistDaoApi,
    protected val likeDaoApi: LikeDaoApi,
    protected val productApi: ProductApi,
    protected val downloadDaoApi: DownloadDaoApi
) : BaseViewModel(app) {

    /**
     * lazy makes every later read return this same LiveData, whose value the play methods depend
     * on.
     */
    val likedTracks: LiveData<List<Track>> by lazy { likeDaoApi.getLikedTracks().asLiveData() }
    val likedAlbums: LiveData<List<Album>> by lazy { likeDaoApi.getLikedAlbums().asLiveData() }
    val likedArtists: LiveData<List<Artist>> by lazy { likeDaoApi.getLikedArtists().asLiveData() }
    val playlists: LiveData<List<UserPlaylist>> by lazy { userPlaylistDaoApi.getAllPlaylistsFlow().asLiveData() }
    val downloadedTracks: LiveData<List<Track>> by lazy { downloadDaoApi.getDownloadTracks().asLiveData() }

    /** Reloads the user's playlists from the backend into Room (the list above follows). */
    fun refreshPlaylists() = launchWithHandler { userPlaylistsApi.getAllPlaylists() }

    /**
     * The liked queue is tagged LIKED_TRACKS with id 0 and no name; a null or missing track starts
     * it at index 0.
     */
    fun playLiked(track: Track?) = playerHelper.playFrom(
        likedTracks.value.orEmpty(), track, listInfoOf(ListInfo.Type.LIKED_TRACKS, 0, null)
    )

    /** Downloaded tracks are no list of their own: the queue gets no type. */
    fun playDownloaded(track: Track?) = playerHelper.playFrom(downloadedTracks.value.orEmpty(), track, listInfoOf(null, null, null))

    fun download(track: Track) {
        // Does nothing without play rights, and skips tracks already marked as downloaded.
        if (Auth.isAllowPlay() && !track.isDownloaded) downloader.startDownloadTrack(track)
    }

    fun like(track: Track) = launchWithHandler {
        // Without collection rights, Auth's own action runs instead of the toggle, and no
        // broadcast is sent.
        if (!Auth.isAllowCollection()) {
            Auth.performActionForAllowCollection()
            return@launchWithHandler
        }
        // The result is read as the new state: true leads to the like broadcast, false to the
        // unlike broadcast.
        val liked = toggleLike(likeDaoApi, productApi, track.id, TypeLike.TRACK)
        // The local broadcast carries the track id under VALUE_ID_TRACK.
        bm.sendBroadcast(
            Intent(if (liked) "ACTION_LIKE_TRACK" else "ACTION_UNLIKE_TRACK").putExtra("VALUE_ID_TRACK", track.id)
        )
    }
}
