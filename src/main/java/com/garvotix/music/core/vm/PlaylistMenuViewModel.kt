package com.garvotix.music.core.vm

import androidx.lifecycle.MutableLiveData
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.repository.api.UserPlaylistsApi

/**
 * Playlist menu: download, share, rename, delete.
 */
class PlaylistMenuViewModel(
    private val userPlaylistsApi: UserPlaylistsApi,
    private val sharer: Sharer,
    private val downloader: Downloader
) : BaseViewModel() {

    var playlist: UserPlaylist? = null

    /** true once a rename or delete went through (the host then closes a deleted playlist's screen). */
    val done = SingleLiveEvent<Boolean>()
    /** Whether the last finished action was a delete. */
    var wasDeleted = false
        private set
    /** Set when a rename is refused because the name is blank. */
    val emptyNameError = MutableLiveData<Boolean>()

    fun downloadClick() {
        val p = playlist ?: return
        if (Auth.isAllowPlay()) downloader.downloadTracks(p.id, TypeDownload.PLAYLIST.type, p.tracks)
    }

    fun shareClick() {
        playlist?.let { sharer.share(it) }
    }

    fun rename(name: String) {
        val p = playlist ?: return
        if (name.isBlank()) {
            emptyNameError.value = true
            return
        }
        emptyNameError.value = false
        launchWithHandler {
            val ok = userPlaylistsApi.renamePlaylist(p.id, name.trim())
            wasDeleted = false
            done.postValue(ok)
        }
    }

    fun deleteClick() = launchWithHandler {
        playlist?.let {
            val ok = userPlaylistsApi.deletePlaylist(it.id)
            wasDeleted = true
            done.postValue(ok)
        }
    }
}
