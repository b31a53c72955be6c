/*
 * Catalog access: the sync calls store showcases and selection tracks in the database, while
 * getSelectionTrack and getRadioList return their results.
 */
package com.garvotix.music.repository.api

import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.entity.catalogEntities.SelectionTracksEntity

interface CatalogApi {
    /** Loads the showcases with their selections into the database. */
    suspend fun syncSelectionGroup()

    /**
     * isRecentlyListened defaults to false.
     */
    suspend fun syncSelectionTracks(
        selectionId: Int,
        isChartSelection: Boolean,
        isRecentlyListened: Boolean = false,
    )

    suspend fun getSelectionTrack(selectionId: Int): SelectionTracksEntity

    suspend fun getRadioList(): List<Station>
}
