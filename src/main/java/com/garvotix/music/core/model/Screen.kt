package com.garvotix.music.core.model

import java.io.Serializable

/**
 * Screens that Navigation.navigateToScreen can open.
 */
enum class Screen : Serializable {
    SEARCH
}
