package com.garvotix.music.core.player

import com.garvotix.music.core.util.Locale

/**
 * Describes where the list being played comes from: its kind, id, localized names and the
 * parent's system name (sent with the listening analytics).
 */
data class ListInfo(
    val type: Type? = null,
    val id: Int? = null,
    val names: Map<Locale.Language, String>? = null,
    val parentSysName: String? = null
) {
    enum class Type(val analyticName: String) {
        LIKED_TRACKS("liked_tracks"),
        ALBUM("album"),
        PLAYLIST("playlist"),
        SELECTION("selection"),
        SHOWCASE_TRACKS("showcase_tracks"),
        RADIO("radio"),
        SEARCH_SUGGEST("search_suggest"),
        STINGRAY("stingray"),
        ARTIST("artist")
    }
}
