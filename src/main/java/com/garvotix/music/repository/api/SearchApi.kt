package com.garvotix.music.repository.api

import com.garvotix.music.entity.searchEntities.StandaloneSearchResult

interface SearchApi {
    /** A few quick matches while typing. */
    suspend fun suggest(query: String): StandaloneSearchResult

    /** The full search. */
    suspend fun search(query: String): StandaloneSearchResult
}
