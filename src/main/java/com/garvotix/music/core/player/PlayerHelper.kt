package com.garvotix.music.core.player

import android.content.Context
import android.widget.Toast
import com.garvotix.music.R
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.core.util.Locale
import com.garvotix.music.track.model.Track
import com.garvotix.music.util.NetworkManager

/**
 * Entry point for "play this list" from the screens: builds the list's ListInfo and hands the list
 * to the player.
 */
class PlayerHelper(
    private val player: IPlayer,
    private val context: Context,
    private val networkManager: NetworkManager
) {

    fun playPlaylist(playlist: UserPlaylist, tracks: List<Track>, position: Int) {
        play(tracks, position, ListInfo(ListInfo.Type.PLAYLIST, playlist.id, namesOf(playlist.name)))
    }

    fun playSelection(
        selectionId: Int,
        selectionName: String,
        tracks: List<Track>,
        playPosition: Int,
        sysName: String
    ) {
        play(
            tracks, playPosition,
            ListInfo(ListInfo.Type.SELECTION, selectionId, namesOf(selectionName), sysName)
        )
    }

    /**
     * Plays [playables] from [position]. Without a network only downloaded tracks (those whose
     * file is stored) can play, so the list is cut down to them (and a note is shown when none is left).
     */
    fun play(playables: List<IPlayable>, position: Int, listInfo: ListInfo) {
        if (playables.isEmpty()) return
        val start = position.coerceIn(playables.indices)
        if (networkManager.isConnectToInternet()) {
            player.play(playables, start, listInfo)
            return
        }
        val storage = LocalStorageUtils(context)
        val offline = playables.filter { it is Track && (it.isDownloaded || storage.findTrackFile(it.id) != null) }
        if (offline.isEmpty()) {
            Toast.makeText(context, R.string.player_no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        player.play(offline, offline.indexOf(playables[start]).coerceAtLeast(0), listInfo)
    }

    private fun namesOf(name: String?) =
        name?.let { n -> Locale.Language.values().associateWith { n } }
}
