package com.garvotix.music.album.model

import com.garvotix.music.album.model.api.AlbumDto
import com.garvotix.music.album.model.api.AlbumTracksDto

/**
 * Steps of an album sync: the album card, then each page of its tracks, then the end.
 */
sealed class SyncAlbumState {
    data class AlbumData(val album: AlbumDto) : SyncAlbumState()
    data class AlbumTrackData(val tracksPage: AlbumTracksDto) : SyncAlbumState()
    object AlbumDownloaded : SyncAlbumState()
}
