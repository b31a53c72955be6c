package com.garvotix.music.core.data.legacy.entity

/**
 * The image resizer's "modify" mode; the constant name is the query value.
 */
@Suppress("EnumEntryName")
enum class ResizeType {
    resize
}
