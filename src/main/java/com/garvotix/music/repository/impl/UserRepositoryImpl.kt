/*
 * Wraps account calls with the stored JWT: subscription cancellation through the auth service, and
 * bonus, genre and favourite-artist calls through the user service. Most answers use the
 * data/errorCode envelope and unwrap; the two bonus calls use the error/response envelope and go
 * through orThrow, so both kinds report server errors as RemoteServiceException.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.network.api.AuthRetrofitApi
import com.garvotix.music.network.api.UserRetrofitApi
import com.garvotix.music.network.model.FavoriteArtistDto
import com.garvotix.music.network.model.GenreDto
import com.garvotix.music.repository.api.UserRepository
import com.garvotix.music.repository.mappers.remote.toUserSubscription
import com.garvotix.music.repository.remote.ErrorResponse
import com.garvotix.music.repository.remote.RemoteServiceException
import com.garvotix.music.service.api.ServiceApi

class UserRepositoryImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
) : UserRepository {

    private val authService = serviceApi.createService(AuthRetrofitApi::class.java)
    private val service = serviceApi.createService(UserRetrofitApi::class.java)

    /**
     * The answer is an account; only its subscription part, joined with the matching offer, is
     * returned.
     */
    override suspend fun cancelSubscription(): UserSubscription =
        authService.cancelSubscription(prefs.jwtTokenAuth).unwrap().toUserSubscription()

    override suspend fun getBonusStatus(): BonusStatus = service.getBonusInfo(prefs.jwtTokenAuth).orThrow()

    override suspend fun activateBonus(): BonusStatus = service.activateBonus(prefs.jwtTokenAuth).orThrow()

    override suspend fun getGenres(): List<GenreDto> = service.getGenres(prefs.jwtTokenAuth).unwrap()

    override suspend fun saveFavoriteGenres(genreIds: List<Int>) {
        service.saveFavoriteGenres(prefs.jwtTokenAuth, mapOf("genreIds" to genreIds)).unwrap()
    }

    /**
     * Genre ids go as one comma-separated string: [3, 7, 12] becomes "3,7,12".
     */
    override suspend fun getFavoriteArtists(genreIds: List<Int>): List<FavoriteArtistDto> =
        service.getFavoriteArtists(prefs.jwtTokenAuth, genreIds.joinToString(",")).unwrap()

    override suspend fun saveFavoriteArtists(artistIds: List<Int>) {
        service.saveFavoriteArtists(prefs.jwtTokenAuth, mapOf("artistIds" to artistIds)).unwrap()
    }

    private fun ErrorResponse<BonusStatus>.orThrow(): BonusStatus {
        // A zero code with no response also throws, so the return is never null: code 0 with a
        // null response gives RemoteServiceException(0, message).
        if (error.code != 0 || response == null) throw RemoteServiceException(error.code, error.message)
        return response
    }
}
