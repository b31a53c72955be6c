/*
 * A radio station as a playable catalog item; its stream URL doubles as the media URL the player
 * reads.
 */
package com.garvotix.music.app_entities.model

import com.garvotix.music.core.player.IPlayable

/**
 * A radio station: played from [streamUrl].
 */
data class Station(
    override val id: Int,
    val name: String,
    override val cover: String?,
    val streamUrl: String?,
    val genres: List<String> = emptyList()
) : IPlayable, IShowCaseElement {

    /**
     * Transient, so the cover colors are left out of serialization and always start at 0 on a new
     * instance.
     */
    @Transient
    override var coverDominantColor: Int = 0

    @Transient
    override var coverAverageColor: Int = 0

    override val mediaUrl: String?
        get() = streamUrl

    val genresAsString: String
        get() = genres.joinToString(", ")
}
