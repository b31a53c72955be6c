/*
 * Maps a nullable render selection type to a showcase layout. Null and the list, wide list,
 * carousel, slider and selection slider kinds all give NONE.
 */
package com.garvotix.music.app_entities.model

import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection

fun TypeRenderSelection?.toShowCaseType(): ShowCaseType {
    // Every constant and null are listed without an else, so adding a constant makes this when
    // fail to compile until it is mapped.
    return when (this) {
        TypeRenderSelection.LIST -> ShowCaseType.NONE
        TypeRenderSelection.WIDE_LIST -> ShowCaseType.NONE
        TypeRenderSelection.GRID -> ShowCaseType.SELECTION_GRID_2_LINES
        TypeRenderSelection.CAROUSEL -> ShowCaseType.NONE
        TypeRenderSelection.SLIDER -> ShowCaseType.NONE
        TypeRenderSelection.SELECTION_CAROUSEL -> ShowCaseType.SELECTION_CAROUSEL
        TypeRenderSelection.SELECTION_SLIDER -> ShowCaseType.NONE
        TypeRenderSelection.SELECTION_VERTICAL -> ShowCaseType.SELECTION_LINEAR
        TypeRenderSelection.SELECTION_DAY_ALBUM -> ShowCaseType.SELECTION_TRACKS_GRID_3_LINES
        // Chart tracks and recently listened share the same four-line, non-scrolling layout.
        TypeRenderSelection.SELECTION_CHART_TRACKS -> ShowCaseType.SELECTION_4_LINES_WITHOUT_SCROLL
        TypeRenderSelection.SELECTION_RECENTLY_LISTENED -> ShowCaseType.SELECTION_4_LINES_WITHOUT_SCROLL
        null -> ShowCaseType.NONE
    }
}
