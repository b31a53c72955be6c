package com.garvotix.music.repository.api

import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.api.ArtistDto

interface ArtistApi {
    /** The artist itself. */
    suspend fun getArtist(artistId: Int): Artist

    /** The artist card with the artist's tracks and albums. */
    suspend fun getArtistCard(artistId: Int): ArtistDto
}
