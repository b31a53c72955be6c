/*
 * Turns an artist card response into one screen model: the artist in the current locale, its
 * tracks with their credited artists, and its albums.
 */
package com.garvotix.music.artist.screens

import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.api.ArtistDto
import com.garvotix.music.core.util.Locale
import com.garvotix.music.repository.mappers.remote.toArtist
import com.garvotix.music.track.model.Track

/** The artist card as the artist screens show it. */
data class ArtistCard(val artist: Artist, val tracks: List<Track>, val albums: List<Album>)

fun ArtistDto.toArtistCard(): ArtistCard {
    val artist = artist.toArtist(Locale.currentCode)
    /**
     * Index of the card's artists by id; a track's ids missing from it are dropped, and a track
     * left with none is credited to the card's artist.
     */
    val byId = artists.associate { it.id to Artist(id = it.id, name = it.name, coverUrl = it.coverUrl) }
    val tracks = tracks.map { t ->
        Track(
            id = t.id,
            name = t.name,
            cover = t.coverUrl,
            artists = t.artistIds.orEmpty().mapNotNull { byId[it] }.ifEmpty { listOf(artist) },
            albumId = t.albumId,
            isLiked = t.isUserLikes,
            hasLyric = t.hasLyrics,
            sysName = t.sysName
        )
    }
    /**
     * Every album is credited to the card's artist alone.
     */
    val albums = albums.map { Album(id = it.id, name = it.name, artists = listOf(artist), releaseYear = it.releaseYear, coverUrl = it.coverUrl) }
    return ArtistCard(artist, tracks, albums)
}
