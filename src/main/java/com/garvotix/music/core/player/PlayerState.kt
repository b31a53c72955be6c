package com.garvotix.music.core.player

enum class PlayerState {
    IDLE, PAUSED, PLAYING, LOADING
}

enum class PlayerShuffle {
    ON, OFF
}

/** Repeat mode; the ints are Media3's Player.REPEAT_MODE_OFF / ONE / ALL. */
enum class PlayerRepeat(val value: Int) {
    NONE(0), ONE(1), ALL(2);

    companion object {
        fun fromInt(value: Int): PlayerRepeat = values().firstOrNull { it.value == value } ?: NONE
    }
}

/** Position and length in seconds; durationSec is Media3's C.TIME_UNSET when unknown. */
data class PlayerProgress(val progressSec: Long, val durationSec: Long)

enum class PlayerErrorType {
    NO_INTERNET, NOT_ALLOWED, SOURCE_ERROR, UNKNOWN
}
