/*
 * Handles picking an album suggestion by logging it, closing the keyboard, then opening the album
 * screen.
 */
package com.garvotix.music.search.ui

import com.garvotix.music.album.model.Album
import com.garvotix.music.core.analytics.Analytics

internal class SuggestAlbumSelector(private val fragment: FragmentSuggest) : (Album) -> Unit {
    override fun invoke(album: Album) {
        Analytics.Search.suggestSelected()
        fragment.hideKeyboard()
        fragment.navigation.showAlbum(album.id)
    }
}
