/*
 * Holds one artist payload: the artist itself, a list of track artists, the tracks and the albums,
 * each a nested data class compared by value.
 */
package com.garvotix.music.artist.modal.api

import androidx.annotation.Keep

@Keep
data class ArtistDto(
    val artist: Artist,
    val artists: List<TrackArtists>,
    val tracks: List<Track>,
    val albums: List<Album>,
) {

    @Keep
    data class Artist(
        val id: Int,
        val coverUrl: String?,
        val name: Map<String, String>,
        val description: Map<String, String>?,
        val genresName: Map<String, List<String>>?,
        val isUserLikes: Boolean,
        val sysName: String,
    )

    @Keep
    data class TrackArtists(
        val id: Int,
        val coverUrl: String?,
        val name: String,
    )

    /**
     * artistIds and albumId are nullable ids, not nested objects.
     */
    @Keep
    data class Track(
        val id: Int,
        val name: String,
        val coverUrl: String?,
        val artistIds: List<Int>?,
        val isUserLikes: Boolean,
        val hasLyrics: Boolean,
        val albumId: Int?,
        val sysName: String,
    )

    @Keep
    data class Album(
        val id: Int,
        val name: String,
        val releaseYear: String,
        val coverUrl: String,
    )
}
