package com.garvotix.music.db.dao_api

import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.db.entity.ShowCaseEntity
import kotlinx.coroutines.flow.Flow

interface CatalogDaoApi {
    suspend fun insert(showCaseEntity: ShowCaseEntity)
    suspend fun getCountShowCases(): Int
    /** The stored catalog rows in the server's order, mapped for the screens. */
    fun getSelectionGroup(): Flow<List<ShowCase>>
    /** Ids of the selections whose tracks the catalog shows inline. */
    suspend fun getInlineSelectionIds(): List<Int>
}
