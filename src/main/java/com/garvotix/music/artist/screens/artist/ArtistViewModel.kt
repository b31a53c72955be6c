/*
 * Loads an artist card and publishes the artist, its tracks, its albums and a LOADING/READY/ERROR
 * state as LiveData for ArtistFragment. Play, shuffle and the two more links do nothing until the
 * artist has loaded; downloads and navigation go to the injected helpers.
 */
package com.garvotix.music.artist.screens.artist

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.screens.toArtistCard
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.mymusic.common.listInfoOf
import com.garvotix.music.mymusic.common.playFrom
import com.garvotix.music.repository.api.ArtistApi
import com.garvotix.music.track.model.Track

/**
 * Artist screen: the artist card with its tracks and albums.
 */
class ArtistViewModel(
    app: Application,
    private val artistApi: ArtistApi,
    private val playerHelper: PlayerHelper,
    private val navigation: Navigation,
    private val downloader: Downloader
) : BaseViewModel(app) {

    val artist = MutableLiveData<Artist>()
    val tracks = MutableLiveData<List<Track>>()
    val albums = MutableLiveData<List<Album>>()
    /**
     * Starts at LOADING so the shimmer shows before load is called.
     */
    val state = MutableLiveData(State.LOADING)

    fun load(artistId: Int) = launchWithHandler {
        state.postValue(State.LOADING)
        try {
            // READY is posted only after all three lists, so the screen never leaves loading with
            // part of the card.
            val card = artistApi.getArtistCard(artistId).toArtistCard()
            artist.postValue(card.artist)
            tracks.postValue(card.tracks)
            albums.postValue(card.albums)
            state.postValue(State.READY)
        } catch (e: Exception) {
            state.postValue(State.ERROR)
            // Rethrown after marking ERROR so the exception still reaches launchWithHandler.
            throw e
        }
    }

    fun play(track: Track?) {
        // Without a loaded artist there is no list info to build, so nothing plays.
        val a = artist.value ?: return
        playerHelper.playFrom(tracks.value.orEmpty(), track, listInfoOf(ListInfo.Type.ARTIST, a.id, a.name, a.sysName))
    }

    /**
     * Shuffle starts from a random track; with no tracks this becomes play(null).
     */
    fun shufflePlay() = play(tracks.value?.randomOrNull())

    fun download(track: Track) {
        // Skips the download when Auth.isAllowPlay() is false or the track is already downloaded.
        if (Auth.isAllowPlay() && !track.isDownloaded) downloader.startDownloadTrack(track)
    }

    fun showTrackMenu(track: Track) = navigation.showTrackMenu(track, null)

    fun menuClick() = navigation.showArtistMenu(artist.value, true)

    /**
     * Returns null and does nothing until the artist has loaded.
     */
    fun tracksMoreClick() = artist.value?.let { navigation.showArtistTracks(it.id, it.name, it.sysName) }

    fun albumsMoreClick() = artist.value?.let { navigation.showArtistAlbums(it.id) }

    fun albumClick(album: Album) = navigation.showAlbum(album)

    enum class State { LOADING, READY, ERROR }
}
