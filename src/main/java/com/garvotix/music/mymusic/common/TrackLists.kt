package com.garvotix.music.mymusic.common

import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.util.Locale
import com.garvotix.music.track.model.Track

/** Where a list comes from, named in the current language. */
internal fun listInfoOf(type: ListInfo.Type?, id: Int?, name: String?, sysName: String? = null) =
    ListInfo(type, id, name?.let { mapOf(Locale.current to it) }, sysName)

/** Plays [tracks] from [track] (the first one if it is not in the list). */
internal fun PlayerHelper.playFrom(tracks: List<Track>, track: Track?, listInfo: ListInfo) {
    if (tracks.isEmpty()) return
    val index = tracks.indexOfFirst { it.id == track?.id }.coerceAtLeast(0)
    play(tracks, index, listInfo)
}
