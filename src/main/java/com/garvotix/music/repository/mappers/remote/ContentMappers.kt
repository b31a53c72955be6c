/*
 * Builds the app's Track, Artist and Album models from catalogue and search answers; artist maps
 * become Artist lists with only id and name set.
 */
package com.garvotix.music.repository.mappers.remote

import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.api.ArtistDto
import com.garvotix.music.entity.catalogEntities.SelectionTrackApiEntity
import com.garvotix.music.network.model.AlbumShortDto
import com.garvotix.music.network.model.ArtistShortDto
import com.garvotix.music.track.model.Track

/**
 * Nullable flags count only when true: null and false both give false. isLiked comes from the
 * caller and is false by default.
 */
fun SelectionTrackApiEntity.toTrack(isLiked: Boolean = false) = Track(
    id = id,
    name = name,
    cover = coverUrl,
    artists = artistsMap.map { (artistId, artistName) -> Artist(id = artistId, name = artistName) },
    albumId = albumId,
    isLiked = isLiked,
    hasLyric = hasLyrics == true,
    isTop = isTop == true,
    isNew = isNew == true,
    movement = movement,
    sysName = sysName,
)

fun ArtistShortDto.toArtist() = Artist(id = id, name = name, coverUrl = coverUrl)

/**
 * A missing artist map leaves artists null rather than empty.
 */
fun AlbumShortDto.toAlbum() = Album(
    id = id,
    name = name,
    artists = artistsMap?.map { (artistId, artistName) -> Artist(id = artistId, name = artistName) },
    releaseYear = releaseYear,
    coverUrl = coverUrl,
)

/** The artist's name in [language], else in any language the card has. */
fun ArtistDto.Artist.toArtist(language: String) = Artist(
    id = id,
    name = name[language] ?: name.values.firstOrNull().orEmpty(),
    coverUrl = coverUrl,
    description = description,
    sysName = sysName,
    isLiked = isUserLikes,
)
