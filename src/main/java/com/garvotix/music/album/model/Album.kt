/*
 * Parcelable album model that can be shared; artists and tracks stay null when not known.
 */
package com.garvotix.music.album.model

import android.os.Parcelable
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.entity.IShare
import com.garvotix.music.track.model.Track
import kotlinx.parcelize.Parcelize

@Parcelize
data class Album(
    val id: Int,
    val name: String,
    val artists: List<Artist>? = null,
    val releaseYear: String? = null,
    val coverUrl: String? = null,
    val tracks: List<Track>? = null,
    val isLiked: Boolean = false
) : Parcelable, IShare {

    /**
     * Artist names are joined with ", " and placed before the name with " — ", e.g. "A, B — Name";
     * with null or empty artists only the name is left.
     */
    override val shareText: String
        get() = listOfNotNull(artists?.joinToString(", ") { it.name }?.takeIf { it.isNotEmpty() }, name)
            .joinToString(" — ")
}
