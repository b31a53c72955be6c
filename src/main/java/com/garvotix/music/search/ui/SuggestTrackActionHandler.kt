/*
 * Forwards a track action to the fragment, tagging it as a search-suggest list and supplying the
 * fragment's currentTracks as the surrounding list.
 */
package com.garvotix.music.search.ui

import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.track.model.Track

internal class SuggestTrackActionHandler(private val fragment: FragmentSuggest) : (Track, ActionType) -> Unit {
    override fun invoke(track: Track, actionType: ActionType) {
        // currentTracks is read at the moment of the action, so it reflects whatever list the
        // fragment holds then, not when this handler was built.
        fragment.handleTrackAction(track, actionType, ListInfo.Type.SEARCH_SUGGEST, fragment.currentTracks)
    }
}
