/*
 * Exposes the catalog DAO through CatalogDaoApi. Inserts, counts and inline selection ids are
 * passed straight through. The selection group is returned as a flow of ShowCase models mapped
 * from the stored entities.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.db.dao.CatalogDao
import com.garvotix.music.db.dao.TracksDao
import com.garvotix.music.db.dao_api.CatalogDaoApi
import com.garvotix.music.db.entity.ShowCaseEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent

internal class CatalogDaoApiImpl(
	private val catalogDao: CatalogDao,
	private val tracksDao: TracksDao,
	private val appEntitiesMapperApi: AppEntitiesMapperApi
) : KoinComponent, CatalogDaoApi {

	override suspend fun insert(showCaseEntity: ShowCaseEntity) {
		catalogDao.insert(showCaseEntity)
	}

	override suspend fun getCountShowCases(): Int = catalogDao.getCountShowCases()

	/**
	 * distinctUntilChanged comes before the mapping, so when the DAO emits a list equal to the
	 * previous one it is dropped and its entities are not mapped again.
	 */
	override fun getSelectionGroup(): Flow<List<ShowCase>> = catalogDao.getSelectionGroup()
		.distinctUntilChanged()
		.map { showCaseEntities ->
			showCaseEntities.map(appEntitiesMapperApi::mapShowCaseDBEntityToShowCase)
		}

	override suspend fun getInlineSelectionIds(): List<Int> = catalogDao.getInlineSelectionIds()

}
