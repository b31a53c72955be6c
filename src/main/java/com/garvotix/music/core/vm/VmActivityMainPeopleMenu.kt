/*
 * setArtist binds the artist, records whether the menu came from the artist screen and builds
 * isLiked from Room, so it must run before the lateinit isLiked is read. likeClick checks
 * collection access, stores the artist and flips its like through toggleLike, which updates Room
 * and then the server.
 */
package com.garvotix.music.core.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.repository.api.ProductApi

/**
 * Artist ("people") menu: like, share and, unless opened from the artist screen, go to artist.
 */
class VmActivityMainPeopleMenu(
    private val likeDaoApi: LikeDaoApi,
    private val productApi: ProductApi,
    private val sharer: Sharer,
    private val navigation: Navigation
) : BaseViewModel() {

    var artist: Artist? = null
        private set
    var fromArtistFragment = false
        private set
    lateinit var isLiked: LiveData<Boolean>
        private set

    fun setArtist(artist: Artist, fromArtistFragment: Boolean) {
        this.artist = artist
        this.fromArtistFragment = fromArtistFragment
        // Each call makes a new LiveData, so observers must attach after the latest setArtist.
        isLiked = likeDaoApi.isExistLikeFlow(artist.id, TypeLike.ARTIST.type).asLiveData()
    }

    fun likeClick() = launchWithHandler {
        // Without collection access only the auth action runs.
        if (!Auth.isAllowCollection()) {
            Auth.performActionForAllowCollection()
            return@launchWithHandler
        }
        artist?.let {
            // The artist is saved before the flip; the new state that toggleLike returns is not
            // used here.
            likeDaoApi.saveArtist(it)
            toggleLike(likeDaoApi, productApi, it.id, TypeLike.ARTIST)
        }
    }

    fun shareClick() {
        artist?.let { sharer.share(it) }
    }

    fun goToArtistClick() {
        // Opens the artist screen by id; does nothing before setArtist.
        artist?.let { navigation.showArtist(it.id) }
    }
}
