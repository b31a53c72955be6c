/*
 * Handles picking an artist suggestion by logging it, closing the keyboard, then opening the
 * artist screen.
 */
package com.garvotix.music.search.ui

import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.analytics.Analytics

internal class SuggestArtistSelector(private val fragment: FragmentSuggest) : (Artist) -> Unit {
    override fun invoke(artist: Artist) {
        Analytics.Search.suggestSelected()
        fragment.hideKeyboard()
        fragment.navigation.showArtist(artist.id)
    }
}
