/*
 * Maps integer render-type codes to enum constants through a lookup map built once from each
 * constant's value.
 */
package com.garvotix.music.core.standalone.utils.enums

enum class TypeRenderSelection(
    val value: Int,
) {
    LIST(1),
    WIDE_LIST(2),
    GRID(3),
    CAROUSEL(4),
    SLIDER(5),
    SELECTION_CAROUSEL(105),
    SELECTION_SLIDER(106),
    SELECTION_VERTICAL(107),
    SELECTION_DAY_ALBUM(108),
    SELECTION_CHART_TRACKS(110),
    SELECTION_RECENTLY_LISTENED(111),
    ;

    companion object {
        private val map = values().associateBy(TypeRenderSelection::value)

        fun fromInt(type: Int): TypeRenderSelection? = map[type]
        /**
         * Non-numeric text yields a null key and so returns null: "4" gives CAROUSEL, while "abc"
         * or an unlisted code like "6" gives null.
         */
        fun fromString(type: String): TypeRenderSelection? = map[type.toIntOrNull()]
    }
}
