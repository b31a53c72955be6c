/*
 * Carries one search response split into tracks, artists and albums, where any of the three lists
 * may be null.
 */
package com.garvotix.music.entity.searchEntities

import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.track.model.Track

data class StandaloneSearchResult(
    val tracks: List<Track>?,
    val artists: List<Artist>?,
    val albums: List<Album>?
)
