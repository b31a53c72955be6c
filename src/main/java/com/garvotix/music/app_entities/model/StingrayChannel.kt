package com.garvotix.music.app_entities.model

import com.garvotix.music.core.player.IPlayable

/**
 * A Stingray music channel: a stream with a genre; [currentStingrayTrack] is what it plays now.
 * [coverUrl] may hold "{size}" for the square size wanted.
 */
data class StingrayChannel(
    override val id: Int,
    val name: String,
    val genre: String?,
    val coverUrl: String?,
    val streamUrl: String?
) : IPlayable {

    data class StingrayTrack(val name: String?, val artists: String?)

    var currentStingrayTrack: StingrayTrack? = null

    override var coverDominantColor: Int = 0
    override var coverAverageColor: Int = 0

    override val cover: String?
        get() = coverUrl

    override val mediaUrl: String?
        get() = streamUrl

    fun getActualSquareCover(size: Int): String? = coverUrl?.replace("{size}", size.toString())
}
