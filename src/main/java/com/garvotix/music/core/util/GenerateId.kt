package com.garvotix.music.core.util

/**
 * A stable list-item id from a content id: the same input always gives the same id, and
 * different strings rarely collide (64-bit FNV-1a).
 */
fun generateId(id: Any): Long {
    var hash = -0x340d631b7bdddcdbL
    id.toString().forEach { c ->
        hash = hash xor c.code.toLong()
        hash *= 0x100000001b3L
    }
    return hash
}
