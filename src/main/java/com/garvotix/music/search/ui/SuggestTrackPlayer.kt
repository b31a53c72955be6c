/*
 * Plays a track chosen from the suggestions. The selection is always logged; playback then
 * proceeds only if Auth allows it, and otherwise Auth's own handling runs with the fragment's
 * context.
 */
package com.garvotix.music.search.ui

import com.garvotix.music.core.analytics.Analytics
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.track.model.Track

internal class SuggestTrackPlayer(private val fragment: FragmentSuggest) : (Track) -> Unit {
    override fun invoke(track: Track) {
        Analytics.Search.suggestSelected()
        when {
            Auth.isAllowPlay() -> {
                // First runs a full search for the query currently in the text field, then starts
                // playback of the track as a search-suggest list, and closes the keyboard last.
                fragment.search(fragment.binding.searchEdittext.text.toString())
                fragment.vm.playTracks(track, ListInfo.Type.SEARCH_SUGGEST)
                fragment.hideKeyboard()
            }
            else -> Auth.performActionForAllowPlay(fragment.context)
        }
    }
}
