/*
 * Loads an album by collecting the remote sync flow. The card step posts the header and stores it.
 * Each track page is stored with positions that continue from the tracks loaded so far, then
 * appended to the shown list. The final step deletes stored tracks the server no longer lists and
 * marks the screen ready. If the sync throws, the screen observes Room's copy instead. A track id
 * set by load is played once, by the first onReady.
 */
package com.garvotix.music.album.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.album.model.Album
import com.garvotix.music.album.model.SyncAlbumState
import com.garvotix.music.album.model.api.AlbumDto
import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.album.repository.datasource.IAlbumLocalDataSource
import com.garvotix.music.album.repository.datasource.IAlbumRemoteDataSource
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.db.relation.AlbumsAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndAlbumsEntityRef
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.entity.catalogEntities.SelectionTrackApiEntity
import com.garvotix.music.mymusic.common.listInfoOf
import com.garvotix.music.mymusic.common.playFrom
import com.garvotix.music.repository.mappers.remote.toTrack
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.Job

/**
 * Album screen: syncs the album card and its track pages from the backend into Room and shows
 * them as they come; without a connection it shows what Room holds.
 */
class AlbumViewModel(
    app: Application,
    private val remoteDataSource: IAlbumRemoteDataSource,
    private val localDataSource: IAlbumLocalDataSource,
    private val mapper: AppEntitiesMapperApi,
    private val playerHelper: PlayerHelper,
    private val navigation: Navigation,
    private val downloader: Downloader
) : BaseViewModel(app) {

    val album = MutableLiveData<Album>()
    val tracks = MutableLiveData<List<Track>>()
    /**
     * Starts as LOADING, so the first observer already sees the spinner.
     */
    val state = MutableLiveData(State.LOADING)
    /** Track to play once the album is loaded (push with EXTRA_TRACK_ID, or PLAY_FIRST). */
    private var trackToPlay: Int? = null
    /**
     * The running load; a new load cancels it, so two syncs never post into the same LiveData.
     */
    private var job: Job? = null

    fun load(albumId: Int, trackId: Int? = null) {
        // Only positive ids or PLAY_FIRST are kept; 0 (an absent argument) and -1 (the newInstance
        // default) become null.
        trackToPlay = trackId?.takeIf { it > 0 || it == PLAY_FIRST }
        job?.cancel()
        job = launchWithHandler {
            state.postValue(State.LOADING)
            // loaded and loadedDtos grow in the same order, so loaded.size is always the position
            // of the next page's first track.
            val loaded = mutableListOf<Track>()
            val loadedDtos = mutableListOf<SelectionTrackApiEntity>()
            try {
                remoteDataSource.syncAlbum(albumId).collect { step ->
                    when (step) {
                        is SyncAlbumState.AlbumData -> onAlbum(step.album)
                        is SyncAlbumState.AlbumTrackData -> {
                            val page = step.tracksPage.tracks.orEmpty()
                            // The offset is taken before this page is appended. For example, a
                            // second page of 20 after 20 loaded tracks gets positions 20 to 39.
                            storeTracks(albumId, loaded.size, page)
                            loadedDtos += page
                            loaded += page.map { it.toTrack() }
                            // toList posts a snapshot, so later appends do not change the list the
                            // UI already holds.
                            tracks.postValue(loaded.toList())
                        }
                        SyncAlbumState.AlbumDownloaded -> {
                            // Tracks are mapped only for their ids; any stored album track missing
                            // from every loaded page is deleted.
                            localDataSource.deleteDisableTracks(albumId, loadedDtos.map { mapper.mapSelectionTracksApiEntityToTrackDB(it) })
                            onReady(loaded)
                        }
                    }
                }
            } catch (e: Exception) {
                // A cancelled job rethrows instead of falling back to Room, so a newer load is not
                // overwritten by stored data.
                if (e is kotlinx.coroutines.CancellationException) throw e
                // Offline or failed: show the stored copy, if any.
                localDataSource.getAlbumFlow(albumId).collect { stored ->
                    if (stored == null) state.postValue(State.ERROR) else {
                        // This collect runs until the job is cancelled, so each change to the
                        // stored album updates the header and tracks. onReady clears trackToPlay
                        // on its first call, so later emissions do not start playback again.
                        val a = mapper.mapAlbumEntityToAlbum(stored)
                        album.postValue(a)
                        onReady(a.tracks.orEmpty())
                    }
                }
            }
        }
    }

    private suspend fun onAlbum(dto: AlbumDto) {
        // Artists follow the map's iteration order; a null map gives no artists.
        val artists = dto.artists.orEmpty().map { (id, name) -> Artist(id = id, name = name) }
        // Only an explicit true counts as liked; null counts as not liked.
        album.postValue(Album(dto.id, dto.name, artists, dto.releaseYear, dto.coverUrl, isLiked = dto.isUserLikes == true))
        localDataSource.syncAlbum(AlbumEntity(dto.id, dto.name, dto.coverUrl, dto.releaseYear))
        // Only the album's artists and album-artist links are written here; track lists are empty
        // until pages arrive.
        localDataSource.syncAlbumTracks(
            emptyList(), emptyList(), emptyList(),
            artists.map { ArtistEntity(it.id, it.name, null) },
            artists.map { AlbumsAndArtistsEntityRef(dto.id, it.id) }
        )
    }

    private suspend fun storeTracks(albumId: Int, offset: Int, page: List<SelectionTrackApiEntity>) {
        // Each track's artistsMap supplies both the artist rows and the track-artist links;
        // album-artist links are left empty here.
        localDataSource.syncAlbumTracks(
            page.mapIndexed { i, t -> TracksAndAlbumsEntityRef(albumId, t.id, offset + i) },
            page.flatMap { t -> t.artistsMap.keys.map { TracksAndArtistsEntityRef(t.id, it) } },
            page.map { mapper.mapSelectionTracksApiEntityToTrackDB(it) },
            page.flatMap { t -> t.artistsMap.map { (id, name) -> ArtistEntity(id, name, null) } },
            emptyList()
        )
    }

    private fun onReady(list: List<Track>) {
        tracks.postValue(list)
        state.postValue(State.READY)
        // trackToPlay is cleared before matching, so it plays at most once. With PLAY_FIRST the
        // first track matches, and if no id matches nothing plays.
        trackToPlay?.let { id ->
            trackToPlay = null
            list.firstOrNull { it.id == id || id == PLAY_FIRST }?.let { play(it, list) }
        }
    }

    /**
     * By default this plays the currently shown tracks. Before the album arrives, the list info
     * gets a null id and name.
     */
    fun play(track: Track?, list: List<Track> = tracks.value.orEmpty()) {
        val a = album.value
        playerHelper.playFrom(list, track, listInfoOf(ListInfo.Type.ALBUM, a?.id, a?.name))
    }

    fun download(track: Track) {
        // A download starts only when playback is allowed and the track is not downloaded yet.
        if (Auth.isAllowPlay() && !track.isDownloaded) downloader.startDownloadTrack(track)
    }

    fun showTrackMenu(track: Track) = navigation.showTrackMenu(track, null)

    /**
     * Does nothing until an album is posted; the menu gets the album with the shown tracks
     * attached.
     */
    fun showMenuClick() = album.value?.let { navigation.showAlbumMenu(it.copy(tracks = tracks.value)) }

    enum class State { LOADING, READY, ERROR }

    companion object {
        /** Track id meaning "play the album from its first track" (Navigation.playAlbum). */
        const val PLAY_FIRST = -2
    }
}
