package com.garvotix.music.entity.commonEntities

import androidx.annotation.Keep

/**
 * One page ([page] of [pages]) of a paged list; [playlists] holds the page's items.
 */
@Keep
data class PagedResult<T>(
    val page: Int,
    val pages: Int,
    val playlists: T?
)
