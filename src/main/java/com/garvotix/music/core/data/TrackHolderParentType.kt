package com.garvotix.music.core.data

import java.io.Serializable

/**
 * Where a track menu was opened from: a user playlist (offers removing from it) or anywhere else.
 */
enum class TrackHolderParentType : Serializable {
    PLAYLIST, COMMON
}
