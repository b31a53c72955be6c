package com.garvotix.music.track.model.dao

import com.garvotix.music.db.entity.DownloadEntity
import com.garvotix.music.db.relation.TrackWithArtists

/**
 * A stored track as ITrackLocalDataSource gives it: with its artists, likes and download row.
 */
data class TrackLocal(
    val trackWithArtists: TrackWithArtists,
    val trackWithDownload: TrackWithDownload
)

/** [downloadDB] is null while the track is not downloaded. */
data class TrackWithDownload(
    val track: TrackEntity,
    val downloadDB: DownloadEntity?
)
