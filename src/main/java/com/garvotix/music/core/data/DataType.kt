/*
 * Three item kinds, Serializable so values can go through Java serialization.
 */
package com.garvotix.music.core.data

import java.io.Serializable

enum class DataType : Serializable {
    TRACK, ARTIST, ALBUM
}
