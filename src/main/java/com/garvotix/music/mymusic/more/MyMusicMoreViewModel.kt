/*
 * Extends MyMusicViewModel with the navigation calls and the download-all action of the full liked
 * lists. All constructor parameters except navigation and instanceWorkerManager go straight to the
 * parent. Download-all and its progress meet through LIKED_TYPE and id 0: downloadTracks receives
 * that pair, and the progress LiveData looks up work by the tag that Download.getName builds from
 * it.
 */
package com.garvotix.music.mymusic.more

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.Download
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.workmanager.InstanceWorkerManager
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.mymusic.main.MyMusicViewModel
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.model.Track

/**
 * The full list of one kind of liked content (tracks, albums or artists), with download-all for
 * the liked tracks.
 */
class MyMusicMoreViewModel(
    app: Application,
    bm: LocalBroadcastManager,
    prefs: Prefs,
    playerHelper: PlayerHelper,
    downloader: Downloader,
    userPlaylistsApi: UserPlaylistsApi,
    userPlaylistDaoApi: UserPlaylistDaoApi,
    likeDaoApi: LikeDaoApi,
    productApi: ProductApi,
    downloadDaoApi: DownloadDaoApi,
    private val navigation: Navigation,
    private val instanceWorkerManager: InstanceWorkerManager
) : MyMusicViewModel(
    app, bm, prefs, playerHelper, downloader, userPlaylistsApi, userPlaylistDaoApi, likeDaoApi, productApi, downloadDaoApi
) {

    /** Download work of the liked tracks (type 6). */
    val likedDownloadWorks: LiveData<List<WorkInfo>> by lazy {
        // The LiveData emits the full list of matching WorkInfo on every change, including
        // finished work, which the fragment filters by state.
        instanceWorkerManager.getWorkManager().getWorkInfosByTagLiveData(Download.getName(LIKED_TYPE, 0))
    }

    fun downloadAllLiked() {
        // Uses the liked list's last observed value, which is empty before any observer has
        // received it, and does nothing without play rights.
        if (Auth.isAllowPlay()) downloader.downloadTracks(0, LIKED_TYPE, likedTracks.value.orEmpty())
    }

    fun showTrackMenu(track: Track) = navigation.showTrackMenu(track, null)

    fun albumClick(album: Album) = navigation.showAlbum(album)

    fun artistClick(artist: Artist) = navigation.showArtist(artist.id)

    companion object {
        private const val LIKED_TYPE = 6
    }
}
