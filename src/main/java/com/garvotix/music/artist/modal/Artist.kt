package com.garvotix.music.artist.modal

import android.os.Parcelable
import com.garvotix.music.core.data.legacy.entity.IShare
import kotlinx.parcelize.Parcelize

/**
 * [description] maps a language code to the text in that language.
 */
@Parcelize
data class Artist(
    val id: Int,
    val name: String,
    val coverUrl: String? = null,
    val description: Map<String, String>? = null,
    val sysName: String? = null,
    val isLiked: Boolean = false
) : Parcelable, IShare {

    override val shareText: String
        get() = name
}
