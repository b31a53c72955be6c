package com.garvotix.music.core.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.model.Track

/**
 * Add-to-playlist sheet: the user's playlists from Room; adds the track to one of them, or to a
 * new playlist created on the way.
 */
class VmActivityMainAddToPlaylistMenu(
    private val userPlaylistsApi: UserPlaylistsApi,
    private val userPlaylistDaoApi: UserPlaylistDaoApi
) : BaseViewModel() {

    var track: Track? = null

    val playlists: LiveData<List<UserPlaylist>> = userPlaylistDaoApi.getAllPlaylistsFlow().asLiveData()

    /** true when the track was added (the host shows a note). */
    val added = SingleLiveEvent<Boolean>()
    val emptyNameError = MutableLiveData<Boolean>()

    fun addTo(playlist: UserPlaylist) = launchWithHandler {
        val t = track ?: return@launchWithHandler
        added.postValue(userPlaylistsApi.addTrackToPlaylist(playlist.id, t.id))
    }

    fun createAndAdd(name: String) {
        if (name.isBlank()) {
            emptyNameError.value = true
            return
        }
        emptyNameError.value = false
        launchWithHandler {
            val playlist = userPlaylistsApi.createPlaylist(name.trim())
            val t = track
            added.postValue(if (t != null) userPlaylistsApi.addTrackToPlaylist(playlist.id, t.id) else true)
        }
    }
}
