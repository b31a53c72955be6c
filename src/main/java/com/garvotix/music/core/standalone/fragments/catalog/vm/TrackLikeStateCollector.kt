/*
 * Sets the like state of tracks in the three track-selection templates each time the liked-track
 * list emits, and emits a fresh copy of the fixed showcase list. Other showcases pass through
 * unchanged.
 */
package com.garvotix.music.core.standalone.fragments.catalog.vm

import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection
import com.garvotix.music.track.model.Track

import kotlinx.coroutines.flow.FlowCollector

class TrackLikeStateCollector(private val collector: FlowCollector<List<ShowCase>>, private val showCases: List<ShowCase>) : FlowCollector<List<Track>> {
    override suspend fun emit(value: List<Track>) {
        val showCasesWithLikeState = showCases.map { showCase ->
            if (showCase.templateTypeId == TypeRenderSelection.SELECTION_DAY_ALBUM.value
                || showCase.templateTypeId == TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value
                || showCase.templateTypeId == TypeRenderSelection.SELECTION_CHART_TRACKS.value) {

                // Non-Track elements are dropped. A track is liked when its id is among the liked
                // ids, so with liked ids [5], tracks 5 and 7 become liked and not liked.
                showCase.copy(iShowCaseElements = showCase.iShowCaseElements
                    .filterIsInstance<Track>().map { track ->
                        track.copy(isLiked = value.map { it.id }.contains(track.id))
                    }
                )
            }
            else {
                showCase
            }
        }

        collector.emit(showCasesWithLikeState)
    }
}
