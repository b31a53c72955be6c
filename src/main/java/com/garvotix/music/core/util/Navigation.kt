/*
 * Turns navigation and playback requests into in-app broadcasts. Each method builds an Intent with
 * one of the companion's action strings, attaches its arguments under the matching extra keys and
 * sends it through the injected LocalBroadcastManager. Whichever receiver is registered for that
 * action does the real screen change or playback. The sends are fire-and-forget, and the class
 * keeps no state beyond its two constructor values. getPaymentScreen is the one method that builds
 * a fragment instead of broadcasting. Receivers must read each extra with the same key constant
 * and value type used here.
 */
package com.garvotix.music.core.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garvotix.music.BuildConfig
import com.garvotix.music.album.model.Album
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.data.TrackHolderParentType
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.model.Screen
import com.garvotix.music.payment.PaymentFragment
import com.garvotix.music.payment.payment_gomusic.PaymentGoMusicFragment
import com.garvotix.music.track.model.Track

/**
 * Holds the broadcast manager that every send goes through, so each method only reaches receivers
 * registered with that same LocalBroadcastManager instance.
 */
class Navigation(
    val localBroadcastManager: LocalBroadcastManager,
    val context: Context
) {

    /**
     * The action strings and extra keys form the contract between these senders and their
     * receivers, so renaming a value breaks delivery without any compile error.
     */
    companion object {

        const val ACTION_SHOW_PLAYLIST = "ACTION_SHOW_PLAYLIST"
        const val ACTION_SHOW_ARTIST = "ACTION_SHOW_ARTIST"
        const val ACTION_SHOW_ARTIST_FROM_PLAYER = "ACTION_SHOW_ARTIST_FROM_PLAYER"
        /**
         * The string value differs from the constant's name, so receivers must filter on
         * "ACTION_UPDATE_SETTINGS" or on this constant.
         */
        const val ACTION_UPDATE_SETTINGS_INFO = "ACTION_UPDATE_SETTINGS"
        const val ACTION_SHOW_ALBUM = "ACTION_SHOW_ALBUM"
        const val ACTION_SHOW_SELECTION = "ACTION_SHOW_SELECTION"
        const val ACTION_SHOW_SEARCH_MORE = "ACTION_SHOW_SEARCH_MORE"
        const val ACTION_SHOW_MY_MUSIC_MORE = "ACTION_SHOW_MY_MUSIC_MORE"
        const val ACTION_SHOW_ARTIST_ALBUMS = "ACTION_SHOW_ARTIST_ALBUMS"
        const val ACTION_SHOW_ARTIST_TRACKS = "ACTION_SHOW_ARTIST_TRACKS"
        const val ACTION_STANDALONE_AUTH = "ACTION_STANDALONE_AUTH"
        const val ACTION_SHOW_CATALOG_LOADING_PROGRESS = "ACTION_SHOW_CATALOG_LOADING_PROGRESS"
        const val ACTION_SHOW_TRACK_MENU = "ACTION_SHOW_TRACK_MENU"
        const val ACTION_SHOW_ALBUM_MENU = "ACTION_SHOW_ALBUM_MENU"
        const val ACTION_SHOW_SELECTION_MENU = "ACTION_SHOW_SELECTION_MENU"
        const val ACTION_SHOW_ARTIST_SELECTIONS = "ACTION_SHOW_ARTIST_SELECTIONS"
        const val ACTION_SHOW_ARTIST_MENU = "ACTION_SHOW_ARTIST_MENU"
        const val ACTION_SHOW_PLAYLIST_MENU = "ACTION_SHOW_PLAYLIST_MENU"
        const val ACTION_SHOW_ADDTOPLAYLIST_MENU = "ACTION_SHOW_ADDTOPLAYLIST_MENU"
        const val ACTION_SHOW_SETTINGS = "ACTION_SHOW_SETTINGS"
        const val ACTION_SHOW_ABOUT_SERVICE = "ACTION_SHOW_ABOUT_SERVICE"
        const val ACTION_SHOW_FEEDBACK = "ACTION_SHOW_FEEDBACK"
        const val ACTION_SHOW_MY_MUSIC = "ACTION_SHOW_MY_MUSIC"
        const val ACTION_SHOW_CATALOG = "ACTION_SHOW_CATALOG"
        const val ACTION_SHOW_SERVICE_RULES = "ACTION_SHOW_SERVICE_RULES"
        const val ACTION_SHOW_BONUS_MOBIUS_RULES = "ACTION_SHOW_BONUS_MOBIUS_RULES"
        const val ACTION_SHOW_EXTRA_SETTINGS = "ACTION_SHOW_EXTRA_SETTINGS"
        const val ACTION_PLAY_ALBUM = "ACTION_PLAY_ALBUM"
        const val ACTION_PLAY_SELECTION = "ACTION_PLAY_SELECTION"
        const val ACTION_PLAY_PLAYLIST = "ACTION_PLAY_PLAYLIST"
        const val ACTION_SHOW_4G_BONUS = "ACTION_SHOW_4G_BONUS"
        const val ACTION_THEME_OR_LANGUAGE_CHANGED = "ACTION_THEME_OR_LANGUAGE_CHANGED"
        const val ACTION_OPEN_EXTERNAL_LINK = "ACTION_OPEN_EXTERNAL_LINK"
        const val ACTION_SHOW_SELECT_LANGUAGE = "ACTION_SHOW_SELECT_LANGUAGE"
        const val ACTION_CHANGE_PLAYER_STATE = "ACTION_CHANGE_PLAYER_STATE"
        const val ACTION_NAVIGATE_TO_SCREEN = "ACTION_NAVIGATE_TO_SCREEN"

        /**
         * Despite the prefix, these two are extra keys rather than actions; showSelection sets
         * both on every by-id request.
         */
        const val IS_RECENTLY_LISTENED = "IS_RECENTLY_LISTENED"
        const val IS_CHART_SELECTION = "IS_CHART_SELECTION"

        const val EXTRA_PLAYLIST = "EXTRA_PLAYLIST"
        const val EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID"
        const val EXTRA_ARTIST_ID = "EXTRA_ARTIST_ID"
        const val EXTRA_ARTIST_NAME = "EXTRA_ARTIST_NAME"
        const val EXTRA_ARTIST_SYS_NAME = "EXTRA_ARTIST_SYS_NAME"
        const val EXTRA_ARTISTS_LIST = "EXTRA_ARTISTS_LIST"
        const val EXTRA_ALBUM = "EXTRA_ALBUM"
        const val EXTRA_SELECTION = "EXTRA_SELECTION"
        const val EXTRA_SELECTION_ID = "EXTRA_SELECTION_ID"
        const val EXTRA_SELECTION_BUNDLE = "EXTRA_SELECTION_BUNDLE"
        const val EXTRA_LINK_TO_OPEN = "EXTRA_LINK_TO_OPEN"
        const val EXTRA_SEARCH_MORE_CONTENT_TYPE = "EXTRA_SEARCH_MORE_CONTENT_TYPE"
        const val EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE"
        /**
         * The value type depends on the action: showArtist stores an Int id here, while
         * showArtistMenu stores an Artist object.
         */
        const val EXTRA_ARTIST = "EXTRA_ARTIST"
        const val EXTRA_TRACK_PARENT_TYPE = "EXTRA_TRACK_PARENT_TYPE"
        const val EXTRA_TRACK_PARENT_PLAYLIST = "EXTRA_TRACK_PARENT_PLAYLIST"
        const val EXTRA_TRACK_BUNDLE = "EXTRA_TRACK_BUNDLE"
        const val EXTRA_TRACK_ID = "EXTRA_TRACK_ID"
        const val EXTRA_TRACK = "EXTRA_TRACK"
        const val EXTRA_ALBUM_BUNDLE = "EXTRA_ALBUM_BUNDLE"
        const val EXTRA_PROGRESS = "EXTRA_PROGRESS"
        const val EXTRA_PLAY_ALBUM = "EXTRA_PLAY_ALBUM"
        const val EXTRA_PLAY_ALBUM_ID = "EXTRA_PLAY_ALBUM_ID"
        const val EXTRA_PLAY_SELECTION = "EXTRA_PLAY_SELECTION"
        const val EXTRA_PLAY_PLAYLIST_ID = "EXTRA_PLAY_PLAYLIST_ID"
        const val EXTRA_PLAY_SELECTION_ID = "EXTRA_PLAY_SELECTION_ID"
        const val EXTRA_FROM_ARTIST_FRAGMENT = "EXTRA_FROM_ARTIST_FRAGMENT"
        const val EXTRA_IS_PLAYER_OPENED = "EXTRA_IS_PLAYER_OPENED"
        const val EXTRA_SCREEN_TO_NAVIGATE = "EXTRA_SCREEN_TO_NAVIGATE"
        const val EXTRA_ADDITIONAL_INFO = "EXTRA_ADDITIONAL_INFO"
    }

    /**
     * Returns PaymentGoMusicFragment only when all four checks pass. If Auth.getUser() is null,
     * both operator comparisons become null != UCELL, which is true, so a logged-out user on a
     * DEVELOP build with the new flow enabled also gets PaymentGoMusicFragment. A UCELL or KCELL
     * user falls through to PaymentFragment.
     */
    fun getPaymentScreen(): Fragment {
        if (BuildConfig.COMPANY == CompanyName.DEVELOP
            && RemoteConfig.isNewPaymentFlow()
            && Auth.getUser()?.userInfo?.operator != UserInfo.Operator.UCELL
            && Auth.getUser()?.userInfo?.operator != UserInfo.Operator.KCELL
        ) {
            return PaymentGoMusicFragment()
        }
        return PaymentFragment.getInstance()
    }

    fun showSettings() {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_SETTINGS))
    }

    /**
     * Sends the whole Selection object, so the receiver must tell this apart from the by-id form
     * through EXTRA_SELECTION versus EXTRA_SELECTION_ID.
     */
    fun showSelection(selection: Selection) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_SELECTION).apply {
            putExtra(EXTRA_SELECTION, selection)
        })
    }

    /**
     * Both flags are always written. trackId 0 means no track, and in that case EXTRA_TRACK_ID is
     * left out completely, so receivers must test for the key's presence. For example,
     * showSelection(12) sends id 12, false, false and no track key.
     */
    fun showSelection(
        selectionId: Int,
        isChart: Boolean = false,
        isRecentlyListened: Boolean = false,
        trackId: Int = 0
    ) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_SELECTION).apply {
            putExtra(EXTRA_SELECTION_ID, selectionId)
            putExtra(IS_CHART_SELECTION, isChart)
            putExtra(IS_RECENTLY_LISTENED, isRecentlyListened)
            if (trackId != 0) putExtra(EXTRA_TRACK_ID, trackId)
        })
    }

    fun showAlbum(album: Album) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_ALBUM).apply {
            putExtra(EXTRA_ALBUM, album)
        })
    }

    /**
     * Unlike showSelection and showArtist, the track id is always written and -1 stands for no
     * track. A receiver for ACTION_SHOW_ALBUM therefore reads -1 rather than a missing key.
     */
    fun showAlbum(albumId: Int, trackId: Int = -1) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_ALBUM).apply {
            putExtra(EXTRA_ALBUM_ID, albumId)
            putExtra(EXTRA_TRACK_ID, trackId)
        })
    }

    fun showPlaylist(playlist: UserPlaylist) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_PLAYLIST).apply {
            putExtra(EXTRA_PLAYLIST, playlist)
        })
    }

    /**
     * EXTRA_ARTIST carries the Int id here; the track id is added only when it is non-zero.
     */
    fun showArtist(artistId: Int, trackId: Int = 0) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_ARTIST).apply {
            putExtra(EXTRA_ARTIST, artistId)
            if (trackId != 0) putExtra(EXTRA_TRACK_ID, trackId)
        })
    }

    /**
     * An empty list sends nothing. The list is copied into an ArrayList because
     * putParcelableArrayListExtra accepts only that type.
     */
    fun showArtistFromPlayer(artists: List<Artist>) {
        if (artists.isNotEmpty()) {
            val intent = Intent(ACTION_SHOW_ARTIST_FROM_PLAYER).apply {
                putParcelableArrayListExtra(EXTRA_ARTISTS_LIST, ArrayList(artists))
            }
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    /**
     * Sends only when both artistId and artistName are non-null, and the expression then yields
     * null; sysName is written even when it is null.
     */
    fun showArtistTracks(artistId: Int?, artistName: String?, sysName: String?) =
        artistId?.let { id ->
            artistName?.let { name ->
                val intent = Intent(ACTION_SHOW_ARTIST_TRACKS).apply {
                    putExtra(EXTRA_ARTIST_ID, id)
                    putExtra(EXTRA_ARTIST_NAME, name)
                    putExtra(EXTRA_ARTIST_SYS_NAME, sysName)
                }
                localBroadcastManager.sendBroadcast(intent)
            }
        }

    /**
     * A null artistId sends nothing and the call yields null.
     */
    fun showArtistAlbums(artistId: Int?) =
        artistId?.let { id ->
            localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_ARTIST_ALBUMS).apply {
                putExtra(EXTRA_ARTIST_ID, id)
            })
        }

    /**
     * The search and my-music "more" screens use different extra keys for their DataType, so the
     * two cannot share receiver code unchanged.
     */
    fun showSearchMore(contentType: DataType) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_SEARCH_MORE).apply {
            putExtra(EXTRA_SEARCH_MORE_CONTENT_TYPE, contentType)
        })
    }

    fun showMyMusicMore(dataType: DataType) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_MY_MUSIC_MORE).apply {
            putExtra(EXTRA_DATA_TYPE, dataType)
        })
    }

    /**
     * The track and its context go into a nested Bundle under EXTRA_TRACK_BUNDLE. The receiver
     * must take that bundle first and then read EXTRA_TRACK and EXTRA_TRACK_PARENT_TYPE from it.
     */
    fun showTrackMenu(track: Track, playlist: UserPlaylist?) {
        val intent = Intent(ACTION_SHOW_TRACK_MENU)
        val trackBundle = Bundle().apply {
            putParcelable(EXTRA_TRACK, track)
            // A playlist parent marks the track as PLAYLIST and stores the playlist; without one
            // the type is COMMON and no playlist key exists.
            if (playlist != null) {
                putParcelable(EXTRA_TRACK_PARENT_PLAYLIST, playlist)
                putSerializable(EXTRA_TRACK_PARENT_TYPE, TrackHolderParentType.PLAYLIST)
            } else {
                putSerializable(EXTRA_TRACK_PARENT_TYPE, TrackHolderParentType.COMMON)
            }
        }
        intent.putExtra(EXTRA_TRACK_BUNDLE, trackBundle)
        localBroadcastManager.sendBroadcast(intent)
    }


    /**
     * A null album is still sent, inside a bundle under EXTRA_ALBUM_BUNDLE, so the receiver must
     * handle a bundle holding a null album.
     */
    fun showAlbumMenu(albumFull: Album?) {
        val intent = Intent(ACTION_SHOW_ALBUM_MENU)
        val albumBundle = Bundle().apply {
            putParcelable(EXTRA_ALBUM, albumFull)
        }
        intent.putExtra(EXTRA_ALBUM_BUNDLE, albumBundle)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * As with the album menu, a null selection is still sent in its wrapping bundle.
     */
    fun showSelectionMenu(selection: Selection?) {
        val intent = Intent(ACTION_SHOW_SELECTION_MENU)
        val selectionBundle = Bundle().apply {
            putParcelable(EXTRA_SELECTION, selection)
        }
        intent.putExtra(EXTRA_SELECTION_BUNDLE, selectionBundle)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Stored flat rather than bundled, with EXTRA_ARTIST holding an Artist object here, unlike the
     * Int in showArtist.
     */
    fun showArtistMenu(artist: Artist?, fromPeopleFragment: Boolean) {
        val intent = Intent(ACTION_SHOW_ARTIST_MENU)
        intent.putExtra(EXTRA_ARTIST, artist)
        intent.putExtra(EXTRA_FROM_ARTIST_FRAGMENT, fromPeopleFragment)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * The playlist, which may be null, goes directly on the intent with no wrapping bundle.
     */
    fun showPlaylistMenu(playlist: UserPlaylist?) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_PLAYLIST_MENU).apply {
            putExtra(EXTRA_PLAYLIST, playlist)
        })
    }

    /**
     * The Track goes directly under EXTRA_TRACK, whereas showTrackMenu nests the same key inside a
     * bundle.
     */
    fun showAddToPlaylistMenu(track: Track) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_ADDTOPLAYLIST_MENU).apply {
            putExtra(EXTRA_TRACK, track)
        })
    }

    fun showServiceRules() {
        // The analytics event is logged before the broadcast on every call.
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_OFERTA_DETAILS_PRESSSED)
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_SERVICE_RULES))
    }

    /**
     * Playback requests use their own EXTRA_PLAY_ keys, separate from the keys the show methods
     * use.
     */
    fun playAlbum(albumId: Int) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_PLAY_ALBUM).apply {
            putExtra(EXTRA_PLAY_ALBUM_ID, albumId)
        })
    }

    /**
     * Both playSelection overloads share ACTION_PLAY_SELECTION. This one sends only the id under
     * EXTRA_PLAY_SELECTION_ID, so the receiver must check which key is present.
     */
    fun playSelection(selectionId: Int) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_PLAY_SELECTION).apply {
            putExtra(EXTRA_PLAY_SELECTION_ID, selectionId)
        })
    }

    /**
     * Sends the full Selection under EXTRA_PLAY_SELECTION instead of an id.
     */
    fun playSelection(selection: Selection) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_PLAY_SELECTION).apply {
            putExtra(EXTRA_PLAY_SELECTION, selection)
        })
    }

    /**
     * Only the playlist id is sent; the receiver must look up the playlist itself.
     */
    fun playPlaylist(playlistId: Int) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_PLAY_PLAYLIST).apply {
            putExtra(EXTRA_PLAY_PLAYLIST_ID, playlistId)
        })
    }

    fun show4GBonus() {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_4G_BONUS))
    }

    fun showMyMusic() {
        localBroadcastManager.sendBroadcast(Intent(ACTION_SHOW_MY_MUSIC))
    }

    /**
     * Carries no extras; the action alone tells receivers that the theme or language setting
     * changed.
     */
    fun themeOrLanguageChanged() {
        localBroadcastManager.sendBroadcast(Intent(ACTION_THEME_OR_LANGUAGE_CHANGED))
    }

    /**
     * The URL string is forwarded unchanged; opening it is left to the receiver.
     */
    fun openExternalLink(urlToOpen: String) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_OPEN_EXTERNAL_LINK).apply {
            putExtra(EXTRA_LINK_TO_OPEN, urlToOpen)
        })
    }

    /**
     * The boolean is always written, so receivers can read it directly without testing for the
     * key.
     */
    fun changePlayerState(isPlayerOpened: Boolean) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_CHANGE_PLAYER_STATE).apply {
            putExtra(EXTRA_IS_PLAYER_OPENED, isPlayerOpened)
        })
    }

    /**
     * The default creates a new empty Bundle on each call, so EXTRA_ADDITIONAL_INFO is always
     * present and never null.
     */
    fun navigateToScreen(screen: Screen, additionalInfo: Bundle = Bundle()) {
        localBroadcastManager.sendBroadcast(Intent(ACTION_NAVIGATE_TO_SCREEN).apply {
            putExtra(EXTRA_SCREEN_TO_NAVIGATE, screen)
            putExtra(EXTRA_ADDITIONAL_INFO, additionalInfo)
        })
    }

    /**
     * Broadcasts the string "ACTION_UPDATE_SETTINGS", which is the value of
     * ACTION_UPDATE_SETTINGS_INFO.
     */
    fun updateSettingsInfo() {
        localBroadcastManager.sendBroadcast(Intent(ACTION_UPDATE_SETTINGS_INFO))
    }
}
