package com.garvotix.music.core.standalone.utils.enums

/** Content kind of a like; [type] is the name the backend and the like table use. */
enum class TypeLike(val type: String) {
    TRACK("track"),
    ALBUM("album"),
    ARTIST("artist"),
    PLAYLIST("playlist")
}
