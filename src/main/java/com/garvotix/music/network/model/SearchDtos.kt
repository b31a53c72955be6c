package com.garvotix.music.network.model

import com.garvotix.music.entity.catalogEntities.SelectionTrackApiEntity

/** The backend's answer to a search or a suggestion. */
data class SearchResultDto(
    val tracks: List<SelectionTrackApiEntity>?,
    val artists: List<ArtistShortDto>?,
    val albums: List<AlbumShortDto>?,
)

data class ArtistShortDto(val id: Int, val name: String, val coverUrl: String?)

/** [artistsMap] maps artist id to name. */
data class AlbumShortDto(
    val id: Int,
    val name: String,
    val releaseYear: String?,
    val coverUrl: String?,
    val artistsMap: Map<Int, String>?,
)

/** A radio channel (Stingray) as the backend lists it. */
data class StingrayChannelDto(
    val id: Int,
    val name: String,
    val coverUrl: String?,
    val streamUrl: String?,
    val genre: String?,
)
