package com.garvotix.music.repository.api

import com.garvotix.music.artist.modal.api.ArtistDto

interface ArtistApi {
    /** The artist card with the artist's tracks and albums. */
    suspend fun getArtistCard(artistId: Int): ArtistDto
}
