package com.garvotix.music.core.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.repository.api.ArtistApi

/**
 * Loads the full artist for a menu opened with an artist id only (e.g. the player's people line).
 */
class MenuViewModel(
    app: Application,
    private val artistApi: ArtistApi
) : BaseViewModel(app) {

    val artist = MutableLiveData<Artist>()

    fun loadArtist(id: Int) = launchWithHandler {
        artist.postValue(artistApi.getArtist(id))
    }
}
