package com.garvotix.music.network.model

/** A music genre as the backend lists it for the favourites choice. */
data class GenreDto(
    val id: Int,
    val name: Map<String, String>,
    val coverUrl: String?,
    val isSelected: Boolean,
)

/** An artist offered for the favourites choice; [isSelected] marks the user's choice. */
data class FavoriteArtistDto(
    val id: Int,
    val name: String,
    val coverUrl: String?,
    val isSelected: Boolean,
)
