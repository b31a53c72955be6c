/*
 * Opens the artist screen for a tapped artist, passing only its id to navigation.
 */
package com.garvotix.music.search.ui

import com.garvotix.music.artist.modal.Artist

internal class SuggestArtistOpener(private val fragment: FragmentSuggest) : (Artist) -> Unit {
    override fun invoke(artist: Artist) {
        fragment.navigation.showArtist(artist.id)
    }
}
