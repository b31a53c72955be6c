package com.garvotix.music.core.data.legacy.entity

/**
 * Something the user can share: [shareText] is what the share sheet sends.
 */
interface IShare {
    val shareText: String
}
