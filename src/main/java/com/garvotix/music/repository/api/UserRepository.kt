package com.garvotix.music.repository.api

import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.network.model.FavoriteArtistDto
import com.garvotix.music.network.model.GenreDto

/**
 * Account calls of the signed-in user. Failures answered by the server throw
 * [com.garvotix.music.repository.remote.RemoteServiceException] with the server's code.
 */
interface UserRepository {
    suspend fun cancelSubscription(): UserSubscription

    /** The bonus state; a non-zero result code throws (codes of BonusInfoResult). */
    suspend fun getBonusStatus(): BonusStatus

    /** Activates the bonus; a non-zero result code throws (codes of BonusActivationResult). */
    suspend fun activateBonus(): BonusStatus

    /** Genres to pick favourites from; [GenreDto.isSelected] marks the user's choice. */
    suspend fun getGenres(): List<GenreDto>

    suspend fun saveFavoriteGenres(genreIds: List<Int>)

    /** Artists of the given genres to pick favourites from. */
    suspend fun getFavoriteArtists(genreIds: List<Int>): List<FavoriteArtistDto>

    /** Stores the favourite artists; this completes the favourites flow on the server. */
    suspend fun saveFavoriteArtists(artistIds: List<Int>)
}
