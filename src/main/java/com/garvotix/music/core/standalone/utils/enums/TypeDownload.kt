package com.garvotix.music.core.standalone.utils.enums

/** Content kind of a download row; [type] is the code the download broadcasts and rows carry. */
enum class TypeDownload(val type: Int) {
    TRACK(1),
    ALBUM(2),
    PLAYLIST(3),
    SELECTION(4)
}
