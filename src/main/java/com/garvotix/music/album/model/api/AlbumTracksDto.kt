package com.garvotix.music.album.model.api

import androidx.annotation.Keep
import com.garvotix.music.entity.catalogEntities.SelectionTrackApiEntity

/**
 * One page of an album's tracks: [page] of [pages].
 */
@Keep
data class AlbumTracksDto(
    val page: Int,
    val pages: Int,
    val tracks: List<SelectionTrackApiEntity>?
)
