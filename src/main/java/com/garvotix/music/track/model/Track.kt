/*
 * Defines the track model used by screens and the player, with two derived strings for display and
 * sharing.
 */
package com.garvotix.music.track.model

import android.os.Parcelable
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.entity.IShare
import com.garvotix.music.core.player.IPlayable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A track as screens, the player and DownloadWorker (as Gson JSON) use it. [movement] is the
 * chart move: 1 up, -1 down.
 */
@Parcelize
data class Track(
    override val id: Int,
    val name: String,
    override val cover: String? = null,
    val artists: List<Artist> = emptyList(),
    val albumId: Int? = null,
    val isLiked: Boolean = false,
    val isDownloaded: Boolean = false,
    val hasLyric: Boolean = false,
    val isTop: Boolean = false,
    val isNew: Boolean = false,
    val movement: Int? = null,
    val sysName: String? = null
) : Parcelable, IPlayable, IShare, IShowCaseElement {

    /**
     * Excluded from both Parcel and Gson serialization, so both color fields read 0 after either
     * round trip.
     */
    @IgnoredOnParcel
    @Transient
    override var coverDominantColor: Int = 0

    @IgnoredOnParcel
    @Transient
    override var coverAverageColor: Int = 0

    val peoplesAsString: String
        get() = artists.joinToString(", ") { it.name }

    /**
     * With no artists the text is the name alone; with artists A and B and name N it is "A, B —
     * N".
     */
    override val shareText: String
        get() = if (artists.isEmpty()) name else "$peoplesAsString — $name"
}
