/*
 * Runs suggestion and full searches with the stored JWT and the language from prefs, then maps the
 * answer's tracks, artists and albums into one app-side result. Both calls share the same mapping;
 * only the endpoint differs.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.entity.searchEntities.StandaloneSearchResult
import com.garvotix.music.network.api.SearchRetrofitApi
import com.garvotix.music.network.model.SearchResultDto
import com.garvotix.music.repository.api.SearchApi
import com.garvotix.music.repository.mappers.remote.toAlbum
import com.garvotix.music.repository.mappers.remote.toArtist
import com.garvotix.music.repository.mappers.remote.toTrack
import com.garvotix.music.service.api.ServiceApi

class SearchApiImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
) : SearchApi {

    private val service = serviceApi.createService(SearchRetrofitApi::class.java)

    override suspend fun suggest(query: String): StandaloneSearchResult =
        service.suggest(prefs.jwtTokenAuth, query, prefs.language).unwrap().toResult()

    override suspend fun search(query: String): StandaloneSearchResult =
        service.search(prefs.jwtTokenAuth, query, prefs.language).unwrap().toResult()

    /**
     * A list the answer leaves out stays null instead of becoming empty; each element goes through
     * its own mapper.
     */
    private fun SearchResultDto.toResult() = StandaloneSearchResult(
        tracks = tracks?.map { it.toTrack() },
        artists = artists?.map { it.toArtist() },
        albums = albums?.map { it.toAlbum() },
    )
}
