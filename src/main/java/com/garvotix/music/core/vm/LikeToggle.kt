package com.garvotix.music.core.vm

import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.repository.api.ProductApi

/**
 * Flips the like of [id] in Room, then sends it to the server, as PlayerViewModel.likeClick does.
 * Returns the new state.
 */
internal suspend fun toggleLike(likeDaoApi: LikeDaoApi, productApi: ProductApi, id: Int, type: TypeLike): Boolean {
    val wasLiked = likeDaoApi.isExistLike(id, type.type)
    likeDaoApi.changeLike(id, type.type)
    if (wasLiked) productApi.disLike(id.toString(), type.type) else productApi.like(id.toString(), type.type)
    return !wasLiked
}
