package com.garvotix.music.app_entities.model

/**
 * How a catalog row is drawn (see toShowCaseType in ShowCaseType.kt).
 */
enum class ShowCaseType {
    NONE,
    SELECTION_GRID_2_LINES,
    SELECTION_CAROUSEL,
    SELECTION_LINEAR,
    SELECTION_TRACKS_GRID_3_LINES,
    SELECTION_4_LINES_WITHOUT_SCROLL
}
