/*
 * Opens the album screen for a tapped album, without analytics or keyboard handling.
 */
package com.garvotix.music.search.ui

import com.garvotix.music.album.model.Album

internal class SuggestAlbumOpener(private val fragment: FragmentSuggest) : (Album) -> Unit {
    override fun invoke(album: Album) {
        fragment.navigation.showAlbum(album.id)
    }
}
