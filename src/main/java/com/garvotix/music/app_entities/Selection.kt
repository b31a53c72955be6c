/*
 * Parcelable catalog selection that can sit in a showcase row and be shared; its cover, system
 * name and tracks may be null.
 */
package com.garvotix.music.app_entities

import android.os.Parcelable
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.core.data.legacy.entity.IShare
import com.garvotix.music.track.model.Track
import kotlinx.parcelize.Parcelize

/**
 * A catalog selection; [name] is its name in the app's language.
 */
@Parcelize
data class Selection(
    val id: Int,
    val name: String,
    val sysName: String? = null,
    val coverUrl: String? = null,
    val tracks: List<Track>? = null
) : Parcelable, IShowCaseElement, IShare {

    /**
     * The shared text is only the selection's name.
     */
    override val shareText: String
        get() = name
}
