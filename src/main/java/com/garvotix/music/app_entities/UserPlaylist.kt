/*
 * Parcelable user playlist that is shared by its name; tracks default to an empty list, never
 * null.
 */
package com.garvotix.music.app_entities

import android.os.Parcelable
import com.garvotix.music.core.data.legacy.entity.IShare
import com.garvotix.music.track.model.Track
import kotlinx.parcelize.Parcelize

/**
 * One of the user's own playlists.
 */
@Parcelize
data class UserPlaylist(
    val id: Int,
    val name: String,
    val coverUrl: String? = null,
    val tracks: List<Track> = emptyList()
) : Parcelable, IShare {

    override val shareText: String
        get() = name
}
