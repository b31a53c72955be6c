package com.garvotix.music.entity.catalogEntities

import androidx.annotation.Keep

/**
 * Catalog answers of the backend (CatalogRetrofitApi), mapped into Room by AppEntitiesMapperApi.
 */
@Keep
data class SelectionGroupEntity(
    val showCase: List<ShowCaseApiEntity>
)

/** [templateTypeId] is a TypeRenderSelection value; [name] is in the requested language. */
@Keep
data class ShowCaseApiEntity(
    val id: Int,
    val templateTypeId: Int,
    val name: String?,
    val typeContent: String?,
    val selections: List<ShowCaseSelectionApiEntity>?
)

@Keep
data class ShowCaseSelectionApiEntity(
    val id: Int,
    val name: String?,
    val sysName: String?,
    val coverUrl: String?
)

/** A track of a selection, an album page or a search; [artistsMap] maps artist id to name. */
@Keep
data class SelectionTrackApiEntity(
    val id: Int,
    val name: String,
    val coverUrl: String?,
    val artistsMap: Map<Int, String>,
    val albumId: Int?,
    val hasLyrics: Boolean?,
    val isTop: Boolean?,
    val isNew: Boolean?,
    val movement: Int?,
    val sysName: String?
)
