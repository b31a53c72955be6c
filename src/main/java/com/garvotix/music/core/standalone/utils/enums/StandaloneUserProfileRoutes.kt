/*
 * Enumerates six route constants, which carry nothing beyond their names and order.
 */
package com.garvotix.music.core.standalone.utils.enums

enum class StandaloneUserProfileRoutes {
    GO_TO_SELECT_LANGUAGE,
    GO_TO_SELECT_GENRES,
    GO_TO_ABOUT_SERVICES,
    GO_TO_USER_FEEDBACK,
    GO_TO_SELECT_SUBSCRIPTION,
    GO_TO_FREE_LISTEN_OVER
}
