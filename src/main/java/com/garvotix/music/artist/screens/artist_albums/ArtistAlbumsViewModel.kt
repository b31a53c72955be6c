/*
 * Fetches the artist card once per artist id and exposes only its albums, with a loading flag for
 * the list screen.
 */
package com.garvotix.music.artist.screens.artist_albums

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.screens.toArtistCard
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.repository.api.ArtistApi

/**
 * All albums of an artist, from the artist card.
 */
class ArtistAlbumsViewModel(
    app: Application,
    private val artistApi: ArtistApi,
    private val navigation: Navigation
) : BaseViewModel(app) {

    val albums = MutableLiveData<List<Album>>(emptyList())
    val isLoading = MutableLiveData(false)
    /**
     * Starts at 0, so init with id 0 returns without loading.
     */
    private var artistId = 0

    fun init(artistId: Int) {
        if (this.artistId == artistId) return
        this.artistId = artistId
        // Set synchronously so the spinner shows at once; the finally below clears it whether the
        // request succeeds or throws.
        isLoading.value = true
        launchWithHandler {
            try {
                albums.postValue(artistApi.getArtistCard(artistId).toArtistCard().albums)
            } finally {
                isLoading.postValue(false)
            }
        }
    }

    fun albumClick(album: Album) = navigation.showAlbum(album)
}
